/*
 * Wraps a list of DomainDto entries; toString labels the list "WhiteListEntity".
 */
package com.pririvan.jsbridge.greenlist;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GreenListDto {

    private List<DomainDto> list;

    public List<DomainDto> getList() {
        return list;
    }

    public void setList(List<DomainDto> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "WhiteListEntity{" +
                "list=" + list +
                '}';
    }
}
