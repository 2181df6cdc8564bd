package com.welvanor.salavatzekr.Entities;

import java.io.Serializable;

/**
 * A row of tbl_Zekr. Passed between screens as an intent extra, hence Serializable. A null name
 * marks the free counter, a null soundId a zekr without audio (the user's own).
 */
public class Zekr implements Serializable {
    private int id;
    private String name;
    private String meaning;
    private String soundId;
    private int isDeleted;
    private int count;
    private int languageId;
    private int dayId;
    private int priority;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getSoundId() {
        return soundId;
    }

    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public int getDayId() {
        return dayId;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
