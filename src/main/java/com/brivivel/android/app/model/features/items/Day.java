/*
 * One schedule day: its date, read from a string, and the sessions held on it. sessions stays null
 * when absent.
 */
package com.brivivel.android.app.model.features.items;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Day {
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    public Date date;
    public List<Session> sessions;
}
