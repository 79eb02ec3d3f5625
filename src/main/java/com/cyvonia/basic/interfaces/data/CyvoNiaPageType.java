/*
 * Four page types; getAll builds a new array on each call, listing them in the same order as their
 * declaration.
 */
package com.cyvonia.basic.interfaces.data;

/**
 * 卡包页面类型
 *
 */
public enum CyvoNiaPageType {
    MAIN,
    CARD_PACK,
    MIX,
    IGNORE,
    ;

    public static CyvoNiaPageType[] getAll() {
        return new CyvoNiaPageType[]{
                MAIN,
                CARD_PACK,
                MIX,
                IGNORE,
        };
    }
}
