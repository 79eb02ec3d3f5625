/*
 * An address entry that can be sorted by weight. compareTo orders ascending by weight, and
 * reduceWeight adds one to it, so each call moves this server after lower-weighted ones in a
 * sorted list.
 */
package com.pririvan.domain.server;

import java.io.Serializable;

/**
 * 从HTTPDNS解析到的IP地址
 */
public class DomainServer implements Comparable, Serializable {

    private static final long serialVersionUID = 1L;
    private String desc;// 机房ID
    private String address;// ip地址
    private int port;
    private int weight = 0;

    public DomainServer(String desc, String address, int port) {
        this.desc = desc;
        this.address = address;
        this.port = port;
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof DomainServer) {
            // The result is the weight difference; 0 means equal weight.
            return this.weight - ((DomainServer) o).weight;//升序
        }
        // Any object that is not a DomainServer compares as equal.
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getDesc() {
        return desc;
    }

    public int getPort() {
        return port;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Adds one to weight, which pushes this server later under compareTo.
     */
    public void reduceWeight() {
        this.weight++;
    }

    @Override
    public String toString() {
        return " " + getDesc() + " " + getAddress() + ":" + getPort();
    }
}
