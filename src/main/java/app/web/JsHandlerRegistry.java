/*
 * Holds an ordered list of FragmentWebManagerAware handlers together with an int code and a name.
 * Handlers keep their insertion order and duplicates are allowed. getHandler returns null rather
 * than throwing for an out-of-range index.
 */
package app.web;

import com.jalrovik.jsbridge.FragmentWebManagerAware;

import java.util.ArrayList;

public class JsHandlerRegistry {

    public int code;

    public String name;

    public ArrayList<FragmentWebManagerAware> handlers = new ArrayList<>();

    public void addHandler(FragmentWebManagerAware handler) {
        handlers.add(handler);
    }

    public FragmentWebManagerAware getHandler(int index) {
        if (index >= 0 && index < getHandlerCount()) {
            return handlers.get(index);
        } else {
            return null;
        }
    }

    public JsHandlerRegistry() {

    }

    public JsHandlerRegistry(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getHandlerCount() {
        return handlers.size();
    }

    public int getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
