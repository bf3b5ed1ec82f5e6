/*
 * Carries one boolean flag fixed by the constructor; no setter exists to change it afterwards.
 */
package com.obletro.nursepeople.model;

/**
 * Class：是否有新文档 实体类
 */
public class NewDocEvent {

    private boolean isNew;

    public NewDocEvent(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        return isNew;
    }
}
