package com.renlefen.scolopi.model;

import java.util.Date;

/**
 * One calendar entry: the day it falls on, its title and its description (HTML).
 */
public class CalendarEvent {

    private Date date;
    private String title;
    private String description;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
