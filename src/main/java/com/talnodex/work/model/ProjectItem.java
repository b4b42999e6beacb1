/*
 * Project entry for an index-sorted list. The sort letter supplies both the label and the index
 * symbol, while natural ordering compares project names.
 */
package com.talnodex.work.model;

import android.text.TextUtils;

import com.talnodex.base.CodeLabel;

public class ProjectItem  implements CodeLabel, Comparable{
    private Long projectId;
    private String projectName; //名称
    private String sortLetter;

    @Override
    public String getLabel() {
        return sortLetter;
    }

    @Override
    public char getSymbol() {
        // A null or empty sort letter goes under '#'. Otherwise the result is the first character
        // in upper case, so "beta" gives 'B'.
        return TextUtils.isEmpty(sortLetter) ? '#' : sortLetter.toUpperCase().charAt(0);
    }

    @Override
    public int compareTo(Object another) {
        // An argument that is not a ProjectItem fails this cast with a ClassCastException.
        ProjectItem item = (ProjectItem) another;
        return this.compareProject(item);
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public int compareProject(ProjectItem projectItem){
        // A null argument returns 1, a null own name returns -1 and a null other name returns 1.
        // Otherwise the order is case-sensitive String order, so "Zeta" sorts before "alpha".
        if (projectItem == null) return 1;
        if (projectName != null && projectName.equals(projectItem.projectName)) return 0;
        if (projectName == null) return -1;
        return projectItem.getProjectName() == null ? 1 : projectName.compareTo(projectItem.getProjectName());
    }


}
