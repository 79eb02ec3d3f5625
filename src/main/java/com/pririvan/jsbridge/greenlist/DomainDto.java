/*
 * Describes one domain entry in a list: its name, business and isInside text, plus the JSMethodDto
 * methods allowed for it. GreenListDto holds a list of these. @Keep keeps the class and its
 * members through code shrinking.
 */
package com.pririvan.jsbridge.greenlist;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 白名单内域名
 */
@Keep
public class DomainDto {

    private String business;

    private String isInside;

    private List<JSMethodDto> methods;

    private String name;

    public String getBusiness() {
        return business;
    }

    public String getIsInside() {
        return isInside;
    }

    public List<JSMethodDto> getMethods() {
        return methods;
    }

    public String getName() {
        return name;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setIsInside(String isInside) {
        this.isInside = isInside;
    }

    public void setMethods(List<JSMethodDto> methods) {
        this.methods = methods;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The output is labelled "DomainEntity" rather than with the class name, so log searches
        // must use that label.
        return "DomainEntity{" +
                "name='" + name + '\'' +
                ", business='" + business + '\'' +
                ", isInside='" + isInside + '\'' +
                ", methods=" + methods +
                '}';
    }
}
