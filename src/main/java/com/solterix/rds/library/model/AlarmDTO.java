/*
 * Holds one alarm's on flag, ring hour and minute, repeat days and start date.
 */
package com.solterix.rds.library.model;

import java.util.Date;

public class AlarmDTO {
    private boolean alarmEnable;
    private int hourToRing;
    private int minToRing;
    /**
     * Seven slots, all false at first; getRepDay returns this same array, so writing into it
     * changes the alarm.
     */
    private boolean[] repDay = new boolean[7];
    private Date startDate;

    public boolean isAlarmEnable() { return alarmEnable; }
    public void setAlarmEnable(boolean alarmEnable) { this.alarmEnable = alarmEnable; }
    public int getHourToRing() { return hourToRing; }
    public int getMinToRing() { return minToRing; }
    public boolean[] getRepDay() { return repDay; }
    public Date getStartDate() { return startDate; }
}
