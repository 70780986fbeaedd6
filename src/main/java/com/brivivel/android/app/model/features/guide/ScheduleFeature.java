/*
 * Feature holding the list of schedule days; built when a feature's type is "schedule".
 */
package com.brivivel.android.app.model.features.guide;

import com.brivivel.android.app.model.features.Feature;
import com.brivivel.android.app.model.features.items.Day;

import java.util.List;

public class ScheduleFeature extends Feature {
    public List<Day> days;
}
