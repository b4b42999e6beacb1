/*
 * Links a schedule, by scheduleId, to a project id and name, and carries its own id and name, all
 * as strings.
 */
package com.talnodex.db.entity;

public class ScheduleProject {

    private String id;
    /**
     * Has a getter but no setter, unlike projectName, so only projectName can be changed through
     * this class.
     */
    private String name;
    private String projectId;
    private String projectName;
    private String scheduleId;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }
}
