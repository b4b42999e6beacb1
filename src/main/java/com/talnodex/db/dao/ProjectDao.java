package com.talnodex.db.dao;

import android.os.Message;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.ProjectInfo;

import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.dao.query.WhereCondition;

/**
 * The projects the user takes part in. A project lists its members' codes in its employee list;
 * its status is 1 while it runs.
 */
public class ProjectDao {

    private final ProjectInfoDao dao = DatabaseManager.getInstance().getProjectInfoDao();

    /** Runs the task in one transaction and hands on the message it returns. */
    public Message callInTx(Callable<?> task) {
        try {
            return (Message) dao.getSession().callInTx(task);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public ProjectInfo findById(long projectId) {
        return dao.load(projectId);
    }

    public ProjectInfo queryById(Long projectId) {
        return projectId == null ? null : dao.load(projectId);
    }

    public void deleteById(long projectId) {
        dao.deleteByKey(projectId);
    }

    public void insert(ProjectInfo project) {
        dao.insert(project);
    }

    public void save(ProjectInfo project) {
        dao.insertOrReplace(project);
    }

    public void update(ProjectInfo project) {
        dao.update(project);
    }

    /** The projects whose name holds the keyword, and those whose members' codes hold it. */
    public List<ProjectInfo> queryByName(String keyword) {
        return dao.queryBuilder()
                .whereOr(ProjectInfoDao.Properties.ProjectName.like("%" + keyword + "%"),
                        ProjectInfoDao.Properties.EmployeeList.like("%" + keyword + "%"))
                .orderDesc(ProjectInfoDao.Properties.IsTop, ProjectInfoDao.Properties.LastUpdatedOn)
                .list();
    }

    /** The member's projects that run (true) or have ended (false). */
    public List<ProjectInfo> querySubProjects(String memberCode, boolean running) {
        return dao.queryBuilder()
                .where(hasMember(memberCode),
                        ProjectInfoDao.Properties.Status.eq(running ? 1 : 2))
                .orderDesc(ProjectInfoDao.Properties.IsTop, ProjectInfoDao.Properties.LastUpdatedOn)
                .list();
    }

    /** A page (from 1) of the member's projects with the status, pinned ones first. */
    public List<ProjectInfo> queryPage(String memberCode, int page, int status, int pageSize) {
        return dao.queryBuilder()
                .where(hasMember(memberCode),
                        ProjectInfoDao.Properties.Status.eq(status))
                .orderDesc(ProjectInfoDao.Properties.IsTop, ProjectInfoDao.Properties.LastUpdatedOn)
                .limit(pageSize)
                .offset((page - 1) * pageSize)
                .list();
    }

    /** The member's code is one whole entry of a project's comma-joined member list. */
    private static WhereCondition hasMember(String memberCode) {
        return new WhereCondition.StringCondition("',' || T.\"EMPLOYEE_LIST\" || ',' LIKE ?", "%," + memberCode + ",%");
    }
}
