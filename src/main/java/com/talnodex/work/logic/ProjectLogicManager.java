/*
 * Connects a project view to local storage and the server. Local reads go through ProjectDao
 * inside Callables, which are passed with a result code to the inherited executeWithMessage. Every
 * other action is an HTTP POST built with RequestParamsBuilder. Network methods answer by posting
 * integer codes to the inherited mHandler, typically one code per outcome: a successful reply, a
 * reply not marked successful, the failure callback, and offline when DateUtil.isNetworkAvailable
 * returns false. Local records are written only in success branches, after the server has accepted
 * a change. pageIndex is the only mutable paging state, shared by searchProjects, loadMoreProjects
 * and resetPageIndex.
 */
package com.talnodex.work.logic;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.dao.ProjectDao;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.request.UploadManager;
import com.talnodex.util.DateUtil;
import com.talnodex.work.model.FileDetail;
import com.talnodex.work.model.PageResult;
import com.talnodex.work.model.ProjectQuery;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets httpClient, mHandler and executeWithMessage by inheritance from AsyncTaskRunner, since none
 * of them is declared here. Of UploadManager.UploadListener it implements only onRequestQueued,
 * and that method does nothing.
 */
public class ProjectLogicManager extends AsyncTaskRunner implements UploadManager.UploadListener {
    /**
     * One-based page number for local paging. searchProjects reads it as it stands,
     * loadMoreProjects raises it before querying, and only resetPageIndex sets it back to 1. After
     * paging, a new search that skips resetPageIndex queries the last page reached rather than
     * page 1.
     */
    private int pageIndex = 1;
    /**
     * Single DAO instance used for every local read and for the writes made after successful
     * server replies.
     */
    private ProjectDao projectDao = new ProjectDao();
    /**
     * Sync helper built from the same view; only dispatchMessage uses it.
     */
    private ProjectSyncManager messenger;

    /**
     * Passes the view to AsyncTaskRunner and hands the same view object to ProjectSyncManager, so
     * both are tied to one screen.
     */
    public ProjectLogicManager(BaseView activity) {
        super(activity);
        messenger = new ProjectSyncManager(activity);
    }

    /**
     * 查找初始项目列表
     *
     * @param hasChild 是否包括子级
     */
    public void searchProjects(final String orgcode, final boolean hasChild) {
        // Queries with code 0 at whatever page pageIndex holds, which is 1 on a new instance.
        // hasChild true becomes the integer 1 and false becomes 2, the form the paged DAO query
        // takes.
        executeWithMessage(new Callable() {

            public Object call() {
                return query();
            }

            private List<ProjectInfo> query() {
                // Uses a limit of 10. With pageIndex 1 and hasChild false, this asks for page 1 of
                // orgcode with flag 2.
                List<ProjectInfo> list = queryProjectPage(orgcode, 10, pageIndex, hasChild ? 1 : 2);
                return list;
            }
        }, 0);
    }

    /**
     * 加载更多
     */
    public void loadMoreProjects(final String orgcode, final boolean hasChild) {
        // Uses code 3 instead of the 0 used by searchProjects, which keeps appended pages apart
        // from a first result set.
        executeWithMessage(new Callable() {

            public Object call() {
                return query();
            }

            private List<ProjectInfo> query() {
                List<ProjectInfo> list;
                // The counter rises before the query and is never rolled back, even when the page
                // comes back empty. Starting from 1, two calls fetch page 2 and then page 3.
                pageIndex++;
                list = queryProjectPage(orgcode, 10, pageIndex, hasChild ? 1 : 2);
                return list;
            }
        }, 3);
    }

    /**
     * 加载项目的子项目
     */
    public void loadSubProjects(final String parentcode, final boolean hasChild) {
        // Reads the children of parentcode from the local database only and delivers them under
        // code 900. pageIndex is not involved.
        executeWithMessage(new Callable() {
            @Override
            public Object call() {
                return query();
            }

            private List<ProjectInfo> query() {
                List<ProjectInfo> list = querySubProjects(parentcode, hasChild);
                return list;
            }
        }, 900);
    }

    /**
     * 加载项目
     */
    private List<ProjectInfo> querySubProjects(String code, boolean hasChild) {
        // Delegates straight to the DAO. hasChild stays a boolean here, unlike the 1/2 integer
        // used for paged queries.
        return projectDao.querySubProjects(code, hasChild);
    }

    /**
     * 加载项目
     */
    private List<ProjectInfo> queryProjectPage(String orgcode, int limit, int pageindex, int hasChild) {
        // Reorders the arguments because the DAO takes page index and child flag before the limit.
        // For example, (orgcode, 10, 2, 1) arrives as queryPage(orgcode, 2, 1, 10).
        return projectDao.queryPage(orgcode, pageindex, hasChild, limit);
    }

    /**
     * 根据项目名称加载项目
     */
    public void loadProjectsByName(final String keyword) {
        // Searches local data only and delivers the result with code 2001. pageIndex is neither
        // read nor changed.
        executeWithMessage(new Callable() {

            public Object call() {
                return query();
            }

            private List<ProjectInfo> query() {
                List<ProjectInfo> list = projectDao.queryByName(keyword);
                return list;
            }
        }, 2001);
    }

    /**
     * 员工参与的进行中项目，用于项目数量
     */
    public void loadProjectCount(final String empCode) {
        // Returns the full list from querySubProjects(empCode, true), not a number, under the same
        // code 2001 that loadProjectsByName uses.
        executeWithMessage(new Callable() {

            public Object call() {
                return projectDao.querySubProjects(empCode, true);
            }
        }, 2001);
    }

    /**
     * 根据项目id获取项目
     */
    public ProjectInfo getProject(long projectCode) {
        // Synchronous local lookup on the calling thread, with no message posted. The long is
        // boxed to Long for the DAO.
        return projectDao.queryById(Long.valueOf(projectCode));
    }

    /**
     * 重置分页参数
     */
    public void resetPageIndex() {
        // Call this before searchProjects to restart local paging at page 1.
        this.pageIndex = 1;
    }

    /**
     * 加载并同步项目数据
     */
    public void dispatchMessage(String orgCode) {
        // Hands the org code to ProjectSyncManager.loadProjects; this class does no further work
        // for the call.
        messenger.loadProjects(orgCode);
    }

    /**
     * 创建项目
     */
    public void createProject(String projectName, String projectDesc, String employeeList, boolean commGroup, String customerList) {
        // When offline this method sends code 4, unlike the 2 used by the edit methods, and builds
        // no request.
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            // commGroup is sent as the string "1" or "0"; the other fields go as given. Each value
            // is cast to Object to select that overload of put.
            RequestParams params = builder.put("projectName", (Object) projectName)
                    .put("projectDesc", (Object) projectDesc)
                    .put("employeeList", (Object) employeeList)
                    .put("customerList", (Object) customerList)
                    .put("havingCommunGroup", (Object) (commGroup ? "1" : "0")).build();
            // On success the method inserts the ProjectInfo carried in the reply's data, not an
            // object built from these arguments. The stored record is therefore whatever the
            // server returned.
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getCreateProjectUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    // Casts the parsed reply to HttpResponse2<ProjectInfo> without checking its
                    // shape, so the reply's data must be a project object.
                    handleResponse((HttpResponse2<ProjectInfo>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<ProjectInfo> response, String responseJson) {
                    if (response.isSuccess()) {
                        ProjectInfo project = response.getData();
                        projectDao.insert(project);
                        Message message = new Message();
                        message.what = 6;
                        mHandler.sendMessage(message);
                    } else {
                        // A reply not marked successful sends code 23 with the server's message as
                        // obj. Nothing is written locally.
                        mHandler.obtainMessage(23, response.getMessage()).sendToTarget();
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    // The failure callback sends code 5 and leaves the database untouched.
                    Message message = new Message();
                    message.what = 5;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 4;
            mHandler.sendMessage(message);
        }
    }
    
    /**
     * 根据模版创建项目
     * @param templateId 项目模版id
     */
    public void createProjectWithTemplate(String projectName, String projectDesc, String employeeList, boolean commGroup, String customerList, String templateId,  String configurationJSON){
        // Uses the same create endpoint and the same codes as createProject (6, 23, 5, and 4
        // offline), plus templateId and configurationJSON.
        if(DateUtil.isNetworkAvailable(SOSApplication.getAppContext())){
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            // Both template fields are always put, even when they are empty, whereas saveProject
            // adds them only when they are non-empty.
            RequestParams params = builder.put("projectName", (Object) projectName)
                    .put("projectDesc", (Object) projectDesc)
                    .put("employeeList", (Object) employeeList)
                    .put("havingCommunGroup", (Object) (commGroup ? "1" : "0"))
                    .put("customerList", (Object) customerList)
                    .put("templateId", (Object) templateId)
                    .put("configurationJSON", (Object) configurationJSON).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getCreateProjectUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<ProjectInfo>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<ProjectInfo> response, String responseJson) {
                    if (response.isSuccess()) {
                        ProjectInfo project = response.getData();
                        projectDao.insert(project);
                        Message message = new Message();
                        message.what = 6;
                        mHandler.sendMessage(message);
                    } else {
                        mHandler.obtainMessage(23, response.getMessage()).sendToTarget();
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Message message = new Message();
                    message.what = 5;
                    mHandler.sendMessage(message);
                }
            });
        }else{
            Message message = new Message();
            message.what = 4;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 撤销项目
     */
    public void revokeProject(final ProjectInfo info) {
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            RequestParams params = builder.put("projectId", info.getProjectId()).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getRevokeProjectUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    // Only isSuccess is read from this reply; its String data is not used.
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    // Logged for every reply that reaches onSuccess, before isSuccess is checked.
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe--->revoke success!");
                    if (response.isSuccess()) {
                        // Changes the caller's ProjectInfo in place before saving it, so the
                        // caller's object also shows status 3. Codes are 8 on success, 21 when the
                        // reply is not successful, 7 from the failure callback and 2 offline.
                        info.setStatus(3);
                        projectDao.update(info);
                        Message message = new Message();
                        message.what = 8;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 21;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe--->revoke success!");
                    Message message = new Message();
                    message.what = 7;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 归档项目
     */
    public void archiveProject(final ProjectInfo info) {
        // Same flow as revokeProject against the archive endpoint. Success sets status 2 and sends
        // 9; otherwise 22, 10 from the failure callback and 2 offline.
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            RequestParams params = builder.put("projectId", info.getProjectId()).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getArchiveProjectUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe--->archive success!");
                    if (response.isSuccess()) {
                        // The values 3 for revoke, 2 for archive and 1 for recover are the only
                        // literal status values this class writes.
                        info.setStatus(2);
                        projectDao.update(info);
                        Message message = new Message();
                        message.what = 9;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 22;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Message message = new Message();
                    message.what = 10;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 恢复项目
     */
    public void recoverProject(final ProjectInfo project) {
        // Success resets status to 1 and sends 19. A reply not marked successful sends 24, the
        // failure callback sends 20, and offline sends 2.
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            RequestParams params = builder.put("projectId", project.getProjectId()).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getRecoverProjectUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe---> revover success!");
                    if (response.isSuccess()) {//成功恢复项目
                        project.setStatus(1);
                        projectDao.update(project);
                        Message message = new Message();
                        message.what = 19;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 24;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe---> revover success!");
                    Message message = new Message();
                    message.what = 20;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 顶置取消顶置项目
     */
    public void updateIsTop(final ProjectInfo project, final String isTop) {
        // Only the exact string "add" pins a project. It sends operation "1" and, on success,
        // stores isTop 1. Any other string sends "0" and stores 0.
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            String operation = "add".equals(isTop) ? "1" : "0";
            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).put("operation", (Object) operation).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getSetTopProjectUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    if (response.isSuccess()) {
                        project.setIsTop(isTop.equals("add") ? 1 : 0);
                        projectDao.update(project);
                        Message message = new Message();
                        // Codes are 30 on success, 31 when the reply is not successful, 32 from
                        // the failure callback and 2 offline. The passed project is updated and
                        // saved only on success.
                        message.what = 30;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 31;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Message message = new Message();
                    message.what = 32;
                    mHandler.sendMessage(message);
                }
            });

        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 根据路径上传文件
     */
    public void uploadFiles(final ProjectInfo project, String[] paths) {
        // Builds one multipart request for all paths. fileArray is filled by the file callback as
        // each path is added, then sent as fileList alongside the files.
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            final JSONArray fileArray = new JSONArray();
            List<String> filePaths = Arrays.asList(paths);
            // The callback is set before addFiles in the chain, so it is already registered when
            // the files are added.
            RequestParams params = RequestParamsBuilder.create().setFileCallback(new RequestParamsBuilder.FileCallback() {
                @Override
                public void onFileAdded(int position, String oriName, String fileName, RequestParamsBuilder builder) {
                    JSONObject item = new JSONObject();
                    File file = new File(oriName);
                    String name = file.getName();
                    try {
                        item.put("fileName", fileName);
                        item.put("fileDesc", name);
                        item.put("fileSize", file.length());
                    } catch (JSONException e) {
                        // A JSONException only prints its trace; the item is still appended,
                        // possibly with fewer fields.
                        e.printStackTrace();
                    }
                    fileArray.put(item);
                }
            }).addFiles(filePaths, true).put("projectId", project.getProjectId()).put("fileList", fileArray).build();
            // Posts through SOSApplication's shared client instead of the inherited httpClient
            // that the other requests use.
            SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getUploadProjectFileUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<List<FileDetail>>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<List<FileDetail>> response, String responseJson) {
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe----> uploadFile success");
                    if (response.isSuccess()) {
                        // The returned FileDetail list goes out as obj with code 40, and nothing
                        // is saved to ProjectDao. Otherwise the code is 41, 42 from the failure
                        // callback, or 2 offline.
                        List<FileDetail> list = response.getData();
                        Message message = new Message();
                        message.what = 40;
                        message.obj = list;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 41;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe----> uploadFile onFailure");
                    Message message = new Message();
                    message.what = 42;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 获取项目的所有文件
     */
    public void loadProjectImgUrls(final ProjectInfo project) {
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            // Posts only the project id and passes the returned FileDetail list as obj with code
            // 50. Codes 51 and 52 cover a reply that is not successful and the failure callback; 2
            // means offline. Nothing is cached locally.
            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getProjectFileListUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<List<FileDetail>>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<List<FileDetail>> response, String responseJson) {
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe---> getProjectImgUrlList success!");
                    if (response.isSuccess()) {
                        Message message = new Message();
                        message.what = 50;
                        message.obj = response.getData();
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 51;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe---> getProjectImgUrlList onFailure!");
                    Message message = new Message();
                    message.what = 52;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 修改文件名
     */
    public void renameFile(final ProjectInfo project, final FileDetail fileDetail, final String fileNewName) {
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            // The request carries a renameList array. This method puts a single entry in it, for
            // example {"fileId": 17, "fileName": "plan-v2.pdf"}.
            JSONArray renameList = new JSONArray();
            JSONObject renameItem = new JSONObject();
            try {
                renameItem.put("fileId", fileDetail.getFileId());
                renameItem.put("fileName", fileNewName);
                renameList.put(renameItem);
            } catch (JSONException e1) {
                // If building the entry throws, the trace is printed and the request still goes
                // out with whatever the array holds, which may be nothing.
                e1.printStackTrace();
            }

            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).put("renameList", renameList).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getRenameProjectFileUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe---> getProjectImgUrlList success!");
                    if (response.isSuccess()) {
                        // Sends the new name as obj with code 11; the FileDetail object itself is
                        // not changed. Otherwise the code is 25, 12 from the failure callback, or
                        // 2 offline.
                        mHandler.obtainMessage(11, fileNewName).sendToTarget();
                    } else {
                        Message message = new Message();
                        message.what = 25;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe---> getProjectImgUrlList onFailure!");
                    Message message = new Message();
                    message.what = 12;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 将文件附加到项目
     */
    public void attachFile(final ProjectInfo project, final FileDetail fileDetail) {
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            // Here fileList is the single file id boxed as a Long. It is not the JSON array of
            // entries that uploadFiles sends under the same key.
            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).put("fileList", Long.valueOf(fileDetail.getFileId())).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getAddProjectFileUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    if (response.isSuccess()) {
                        // Sends the same FileDetail back as obj with code 13. Otherwise the code
                        // is 26, 14 from the failure callback, or 2 offline. Nothing is stored
                        // locally.
                        mHandler.obtainMessage(13, fileDetail).sendToTarget();
                    } else {
                        Message message = new Message();
                        message.what = 26;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Message message = new Message();
                    message.what = 14;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 修改项目负责人
     */
    public void changeProjectManager(final ProjectInfo project, final String projectManager) {
        // Success stores the new manager on the passed project, saves it and sends code 60 with
        // the manager string. Codes 61 and 62 cover a reply that is not successful and the failure
        // callback; 2 means offline.
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).put("projectManager", (Object) projectManager).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getChangeProjectManagerUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    if (response.isSuccess()) {
                        project.setProjectManager(projectManager);
                        projectDao.update(project);
                        mHandler.obtainMessage(60, projectManager).sendToTarget();
                    } else {
                        Message message = new Message();
                        message.what = 61;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Message message = new Message();
                    message.what = 62;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 新增项目成员
     */
    public void updateEmployees(final ProjectInfo project, final String employeeListAdded) {
        // The passed string replaces the stored employeeList outright; it is not merged with the
        // earlier members.
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).put("employeeList", (Object) employeeListAdded).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getUpdateProjectMemberUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    if (response.isSuccess()) {
                        project.setEmployeeList(employeeListAdded);
                        projectDao.update(project);
                        Message message = new Message();
                        message.what = 70;
                        // Unlike the other methods, the result goes in a Bundle under the key
                        // "employeeList" rather than in obj, with code 70. Codes 71 and 72 cover
                        // the other outcomes.
                        Bundle bundle = new Bundle();
                        bundle.putString("employeeList", employeeListAdded);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 71;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Message message = new Message();
                    message.what = 72;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 修改项目描述
     */
    public void updateProjectDesc(final ProjectInfo project, final String projectDesc) {
        // Success writes the new description to the passed project and to the DAO, then sends 80.
        // Otherwise the code is 81, 82 from the failure callback, or 2 offline.
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).put("projectDesc", (Object) projectDesc).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getUpdateProjectDescUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    if (response.isSuccess()) {
                        project.setProjectDesc(projectDesc);
                        projectDao.update(project);
                        Message message = new Message();
                        message.what = 80;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 81;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Message message = new Message();
                    message.what = 82;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 删除\退出工作项目沟通群
     */
    public void dissolveGroup(final ProjectInfo project) {
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).build();
            // Logs the endpoint address before posting.
            Logger.debug(ProjectLogicManager.class.getSimpleName(), "jdoe---> dissGroupUrl = " + ApiUrls.getDissolveProjectGroupUrl());
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getDissolveProjectGroupUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    if (response.isSuccess()) {
                        // Sets only the group flag to 0; groupId keeps its old value. Codes are
                        // 100, 101, 102, and 2 offline.
                        project.setHavingCommunGroup(0);
                        projectDao.update(project);
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 101;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Message message = new Message();
                    message.what = 102;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 创建项目沟通群
     */
    public void createGroup(final ProjectInfo project) {
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getCreateProjectGroupUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<ProjectInfo>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<ProjectInfo> response, String responseJson) {
                    if (response.isSuccess()) {
                        ProjectInfo bean = response.getData();
                        // Takes only groupId from the returned ProjectInfo. Success sets it and
                        // flag 1 on the passed project, saves it and sends 400 with the group id.
                        // Otherwise the code is 401, 402 from the failure callback, or 2 offline.
                        String groupId = bean.getGroupId();
                        project.setGroupId(groupId);
                        project.setHavingCommunGroup(1);
                        projectDao.update(project);
                        mHandler.obtainMessage(400, groupId).sendToTarget();
                    } else {
                        mHandler.obtainMessage(401).sendToTarget();
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    mHandler.obtainMessage(402).sendToTarget();
                }
            });
        } else {
            mHandler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * 删除项目
     */
    public void deleteProject(final ProjectInfo project) {
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getDeleteProjectUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    if (response.isSuccess()) {
                        // Removes the row by id, using longValue to unbox getProjectId; the passed
                        // object is left as it is. Codes are 90, 91, 92, and 2 offline.
                        projectDao.deleteById(project.getProjectId().longValue());
                        Message message = new Message();
                        message.what = 90;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 91;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Message message = new Message();
                    message.what = 92;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 重命名项目
     */
    public void renameProject(final ProjectInfo project, final String newName) {
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParams params = RequestParamsBuilder.create().put("projectId", project.getProjectId()).put("projectName", (Object) newName).build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getRenameProjectUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<String>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<String> response, String responseJson) {
                    if (response.isSuccess()) {
                        // The passed project is renamed and saved only on success, which sends 300
                        // with the new name as obj. Otherwise the code is 301, 302 from the
                        // failure callback, or 2 offline.
                        project.setProjectName(newName);
                        projectDao.update(project);
                        mHandler.obtainMessage(300, newName).sendToTarget();
                    } else {
                        mHandler.obtainMessage(301).sendToTarget();
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    mHandler.obtainMessage(302).sendToTarget();
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 保存修改
     */
    public void saveProject(final ProjectInfo project, final String projectName, final String projectDesc, final String employeeList, final String projectManager, final boolean commGroup, final String customerList, final String templateId, final String configurationJSON) {
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
            // Sends the full set of edited fields. projectId goes as a string here, while the
            // other methods put the value getProjectId returns.
            paramsBuilder.put("projectId", (Object) project.getProjectId().toString())
                    .put("projectName", (Object) projectName)
                    .put("projectDesc", (Object) projectDesc)
                    .put("employeeList", (Object) employeeList)
                    .put("projectManager", (Object) projectManager)
                    .put("havingCommunGroup", (Object) (commGroup ? "1" : "0"))
                    .put("customerList", (Object) customerList);
            // The template fields are optional: an empty or null templateId or configurationJSON
            // is left out of the request. TextUtils.isEmpty treats null and "" the same way.
            if (!TextUtils.isEmpty(templateId)) {
                paramsBuilder.put("templateId", (Object) templateId);
            }
            if (!TextUtils.isEmpty(configurationJSON)) {
                paramsBuilder.put("configurationJSON", (Object) configurationJSON);
            }
            RequestParams params = paramsBuilder.build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getUpdateProjectUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<JsonElement>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<JsonElement> response, String responseJson) {
                    // Builds a new ProjectInfo that merges the edited values with the other fields
                    // copied from the passed project. That copy is saved and sent with code 800,
                    // and the passed project keeps its old values.
                    ProjectInfo projectInfo = new ProjectInfo();
                    if (response.isSuccess()) {
                        projectInfo.setProjectId(project.getProjectId());
                        projectInfo.setProjectName(projectName);
                        projectInfo.setProjectDesc(projectDesc);
                        projectInfo.setEmployeeList(employeeList);
                        projectInfo.setProjectManager(projectManager);
                        projectInfo.setHavingCommunGroup(commGroup ? 1 : 0);
                        projectInfo.setCustomerList(customerList);
                        // Set whether or not the request included it.
                        projectInfo.setConfigurationJSON(configurationJSON);
                        projectInfo.setTemplateId(templateId);
                        projectInfo.setStatus(project.getStatus());
                        projectInfo.setCreatorCode(project.getCreatorCode());
                        projectInfo.setCreatorName(project.getCreatorName());
                        projectInfo.setCreateTime(project.getCreateTime());
                        projectInfo.setGroupId(project.getGroupId());
                        projectInfo.setIsTop(project.getIsTop());
                        projectInfo.setOrgCode(project.getOrgCode());
                        // updateTime is copied from the old record, not refreshed.
                        projectInfo.setUpdateTime(project.getUpdateTime());
                        projectDao.update(projectInfo);
                        mHandler.obtainMessage(800, projectInfo).sendToTarget();
                    } else {
                        // A reply not marked successful sends 801, the failure callback sends 802,
                        // and offline sends 2.
                        mHandler.obtainMessage(801).sendToTarget();
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Message message = new Message();
                    message.what = 802;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Lists projects from the server, filtered by a ProjectQuery. nexPage only selects the result
     * code; the page requested comes from query.getPageIndex().
     */
    public void listProjects(ProjectQuery query, final boolean nexPage) {
        if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            //设置查询参数初始值
            long startTime = query.getStartTime();
            long endTime = query.getEndTime();
            String subEmpCode = query.getSubEmpCode();
            String directOrgs = query.getDirectOrgList();
            String cusCodes = query.getCustomerList();
            final String empCode = query.getEmpCode();
            String projectName = query.getProjectName();
            //构建查询参数
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            // Page size is fixed at 10, the same limit the local paging uses. pageIndex, statusStr
            // and isSub are always sent as the query returns them.
            builder.put("pageSize", Integer.valueOf(10));
            builder.put("pageIndex", (Object) query.getPageIndex());
            builder.put("statusStr", (Object) query.getStatusStr());
            builder.put("isSub", (Object) query.getIsSub());
            //构建参数可为空变量
            if (startTime != 0) {
                builder.put("startTime", (Object) String.valueOf(startTime));
            }
            if (endTime != 0) {
                builder.put("endTime", (Object) String.valueOf(endTime));
            }
            // The text filters are sent only when they are non-empty.
            if (!TextUtils.isEmpty(subEmpCode)) {
                builder.put("subEmpCode", (Object) subEmpCode);
            }
            if (!TextUtils.isEmpty(directOrgs)) {
                builder.put("directOrgList", (Object) directOrgs);
            }
            if (!TextUtils.isEmpty(cusCodes)) {
                builder.put("customerList", (Object) cusCodes);
            }
            // empCodeNull is "0" and goes with empCode when an employee code is given. It is "1",
            // with no empCode, when the code is null or empty.
            if (!TextUtils.isEmpty(empCode)) {
                builder.put("empCode", (Object) empCode);
                builder.put("empCodeNull", (Object) "0");
            } else {
                builder.put("empCodeNull", (Object) "1");
            }
            if (!TextUtils.isEmpty(projectName)) {
                builder.put("projectName", (Object) projectName);
            }
            RequestParams params = builder.build();
            httpClient.post(SOSApplication.getAppContext(), ApiUrls.getProjectListUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object httpResponse, String responseJson) {
                    handleResponse((HttpResponse2<PageResult>) httpResponse, responseJson);
                }

                protected void handleResponse(HttpResponse2<PageResult> response, String responseJson) {
                    Logger.info(ProjectLogicManager.class.getSimpleName(), "----- onSuccess() ----");
                    if (response.isSuccess()) {
                        PageResult result = response.getData();
                        List<ProjectInfo> projectList = result.getContents();
                        // Results go out with code 30000 when nexPage is true and 20000 otherwise.
                        // arg1 carries the server's page index, arg2 the total count and obj the
                        // project list; page 2 of 35 gives arg1 2 and arg2 35.
                        int msgWhat = nexPage ? 30000 : 20000;
                        mHandler.obtainMessage(msgWhat, result.getPageIndex(), result.getTotalCount(), projectList).sendToTarget();
                    } else {
                        // A reply not marked successful sends 20002, the failure callback sends
                        // 20001, and offline sends 2.
                        mHandler.obtainMessage(20002).sendToTarget();
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isHttpSuccess, String responseJson) {
                    Logger.info(ProjectLogicManager.class.getSimpleName(), "----- onFailure() ----");
                    mHandler.obtainMessage(20001).sendToTarget();
                }
            });
        } else {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Empty implementation required by UploadManager.UploadListener; queued-upload notifications
     * are ignored here.
     */
    @Override
    public void onRequestQueued(int i, String s, String s1) {
    }
}
