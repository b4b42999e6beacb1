/*
 * Central table of the app's server addresses, local paths and switches, all static and rebuilt on
 * each call. Endpoint getters append a "sales/....do" path to BaseUrls.getApiBaseUrl(). Page
 * builders append "yingxiao/....html" and a query string to BaseUrls.getWebBaseUrl(). Boolean
 * getters ask FeatureFlags.isOn about a named flag or ask HostServerManager about the host, and
 * path getters build folders under rootPath. Query values are concatenated as given: only values
 * passed through encodeParam are URL-encoded, and a null value appears as the text "null".
 * getAbsoluteUrl and toRelativePath convert between server-relative paths and full addresses on
 * the API base.
 */
package com.talnodex.hqyx.urls;

import android.os.Environment;

import com.talnodex.config.BaseUrls;
import com.talnodex.config.model.FeatureFlags;
import com.talnodex.host.HostServerManager;
import com.talnodex.log.Logger;
import com.talnodex.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiUrls {

    /**
     * Computed once at class load as the external storage root plus "/". It is public and not
     * final, so reassigning it moves every path built from it, e.g. a root of "/sdcard" makes
     * getRootPath return "/sdcard/talnodex/".
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public static String getTaskContUseUrl() {
        // Ends in "?", so the caller appends the query directly, e.g. "id=5" gives the web base
        // plus "yingxiao/taskContUse.html?id=5".
        return BaseUrls.getWebBaseUrl() + "yingxiao/taskContUse.html?";
    }

    public static String getLatticeSortUrl() {
        // The lattice endpoints sit one folder deeper, under "sales/lattice/"; the template and
        // schedule endpoints below likewise use "sales/template/" and "sales/schedule/".
        return BaseUrls.getApiBaseUrl() + "sales/lattice/setLatticeSort.do";
    }

    public static String getLatticeListUrl() {
        // The API base is read on each call and never cached here, so a base that BaseUrls changes
        // applies to the next address built.
        return BaseUrls.getApiBaseUrl() + "sales/lattice/getLatticeList.do";
    }

    public static String getTemplateListUrl() {
        // "sales/template/list.do" is a different path from the "sales/templateList.do" returned
        // by templateList().
        return BaseUrls.getApiBaseUrl() + "sales/template/list.do";
    }

    public static String getPluginListUrl() {
        return BaseUrls.getWebBaseUrl() + "yingxiao/pluginList.html";
    }

    public static String saveTemplateSettingUrl() {
        // saveTemplateSettingUrl and getTemplateSettingUrl form a write/read pair in the same
        // "sales/template/" folder.
        return BaseUrls.getApiBaseUrl() + "sales/template/saveSetting.do";
    }

    public static String getTemplateSettingUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/template/getSetting.do";
    }

    public static String getModuleSelectionsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/template/getModuleSelections.do";
    }
    public static String getSchExecuteTemplateUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/template/getSchExecuteTemplate.do";
    }
    public static String executeScheduleUrl() {
        // The path segment is "excuteSchedule" as written; keep that literal when renaming the
        // method.
        return BaseUrls.getApiBaseUrl() + "sales/schedule/excuteSchedule.do";
    }

    public static String applyDiplomaUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/applyDiploma.do";
    }

    public static String approve() {
        // The name lacks the Url suffix, but like its neighbours it returns a full API address.
        return BaseUrls.getApiBaseUrl() + "sales/approve.do";
    }

    public static String buildCreateUrl(String templateType, String templateId, String detailId, boolean edit) {
        // Parameters come as type, templateId, detailId, edit, and the query keeps that order; the
        // boolean goes under "extra" as text, e.g. ("2", "t1", "d9", true) gives
        // "create.html?templateType=2&templateId=t1&detailId=d9&extra=true".
        return BaseUrls.getWebBaseUrl() + "yingxiao/create.html?templateType=" + templateType + "&templateId=" + templateId + "&detailId=" + detailId + "&extra=" + edit;
    }

    public static String buildDetailUrl(String templateType, String detailId, String templateId, String extra) {
        // The order here is type, detailId, templateId, extra, unlike buildCreateUrl, so ids
        // passed in create order land swapped in the query.
        return BaseUrls.getWebBaseUrl() + "yingxiao/detail.html?templateType=" + templateType + "&detailId=" + detailId + "&templateId=" + templateId + "&extra=" + extra;
    }

    public static String buildDetailUrl(String templateType, String detailId, String templateId, String extra, boolean bidaEnabled) {
        // Same as the four-argument form plus a trailing "&print=" with the boolean, e.g. false
        // gives "&print=false".
        return BaseUrls.getWebBaseUrl() + "yingxiao/detail.html?templateType=" + templateType + "&detailId=" + detailId + "&templateId=" + templateId + "&extra=" + extra + "&print=" + bidaEnabled;
    }

    public static String buildDetailUrl(String type, String draftId, String scheduleId, String exeScheduleId, String startTime, String endTime) {
        // This six-String overload puts a different query (type, draftId, scheduleId,
        // exeScheduleId, startTime, endTime) on the same detail.html; getScheduleDetailUrl with
        // the same arguments targets schedule.html instead. Times are inserted as given, so any
        // spaces or colons stay unencoded.
        return BaseUrls.getWebBaseUrl() + "yingxiao/detail.html?type=" + type + "&draftId=" + draftId + "&scheduleId=" + scheduleId + "&exeScheduleId=" + exeScheduleId + "&startTime=" + startTime + "&endTime=" + endTime;
    }

    public static String buildEditEmployeeUrl(String empCode) {
        // empCode is appended without encoding, so it must already be URL-safe.
        return BaseUrls.getWebBaseUrl() + "yingxiao/employeeEdit.html?empCode=" + empCode;
    }

    public static String buildEditUrl(String templateType, String templateId, String detailId, boolean edit) {
        // Same query layout as buildCreateUrl, aimed at edit.html; getFormEditUrl, getTemplateUrl
        // and getTemplateCreateUrl return this same string for the same arguments.
        return BaseUrls.getWebBaseUrl() + "yingxiao/edit.html?templateType=" + templateType + "&templateId=" + templateId + "&detailId=" + detailId + "&extra=" + edit;
    }

    public static String buildImageUrl(String imageUrl) {
        // Like fileUrl, getFileUrl, getImageUrl(String), getGroupImageUrl, getHeadUrl and the
        // to...Url helpers, this only forwards to getAbsoluteUrl, so all of them resolve a path
        // the same way.
        return getAbsoluteUrl(imageUrl);
    }

    public static String buildPluginUrl(String templateType, String templateId, String detailId, boolean edit) {
        // Returns exactly the string buildCreateUrl builds for the same arguments.
        return BaseUrls.getWebBaseUrl() + "yingxiao/create.html?templateType=" + templateType + "&templateId=" + templateId + "&detailId=" + detailId + "&extra=" + edit;
    }

    public static String buildPrintUrl(String templateType, String detailId, String templateId, String extra, boolean bidaEnabled) {
        // print.html gets the same query as the five-argument buildDetailUrl, including the
        // trailing print flag.
        return BaseUrls.getWebBaseUrl() + "yingxiao/print.html?templateType=" + templateType + "&detailId=" + detailId + "&templateId=" + templateId + "&extra=" + extra + "&print=" + bidaEnabled;
    }

    public static String buildUrl(String templateType, String detailId, String templateId, String extra) {
        // Same string as the four-String buildDetailUrl, getFormDetailUrl and
        // getTemplateDetailUrl.
        return BaseUrls.getWebBaseUrl() + "yingxiao/detail.html?templateType=" + templateType + "&detailId=" + detailId + "&templateId=" + templateId + "&extra=" + extra;
    }

    public static String buildUrl(String templateType, String templateId, String detailId, boolean edit) {
        // Parameters arrive as templateId then detailId, but the query writes detailId first; the
        // edit boolean fills "extra".
        return BaseUrls.getWebBaseUrl() + "yingxiao/detail.html?templateType=" + templateType + "&detailId=" + detailId + "&templateId=" + templateId + "&extra=" + edit;
    }

    public static boolean canEditCustomerLevel() {
        // Flag getters pass a fixed key to FeatureFlags.isOn. The key is the string literal, not
        // the method name, so renaming a method leaves the flag it reads unchanged.
        return FeatureFlags.isOn("canEditCustomerLevel");
    }

    public static boolean canEditVisitSettings() {
        return FeatureFlags.isOn("canEditVisitSettings");
    }

    public static boolean canViewAllEmployees() {
        return FeatureFlags.isOn("canViewAllEmployees");
    }

    public static String checkPartialUrl() {
        // checkPartialUrl and updatePartialUrl are separate endpoints with separate paths.
        return BaseUrls.getApiBaseUrl() + "sales/checkPartial.do";
    }

    public static boolean isEnterpriseWideReport() {
        // Reads the flag keyed "cn", unlike most getters here, whose key repeats their own name.
        return FeatureFlags.isOn("cn");
    }

    public static String completeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/complete.do";
    }

    public static String createRouteUrl() {
        // Route creation here pairs with updateRouteUrl, getDeleteRouteUrl and getSearchRouteUrl,
        // each with its own path.
        return BaseUrls.getApiBaseUrl() + "sales/createRoute.do";
    }

    public static String createTemplateParams(String templateType) {
        // Only the page and templateType, with no ids; getCreateTemplateUrl and getTemplateAddUrl
        // build the same string.
        return BaseUrls.getWebBaseUrl() + "yingxiao/create.html?templateType=" + templateType;
    }

    public static String createVisitUrl() {
        // Visit creation has its own path, apart from updateVisitUrl and the getStartVisitUrl and
        // getEndVisitUrl pair.
        return BaseUrls.getApiBaseUrl() + "sales/createVisit.do";
    }

    public static String customerStatusUrl() {
        // Same address as getCustomerStatusUrl.
        return BaseUrls.getApiBaseUrl() + "sales/customerStatus.do";
    }

    public static String enterpriseManageUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/enterpriseManage.do";
    }

    public static String fileUrl(String filePath) {
        return getAbsoluteUrl(filePath);
    }

    public static String getAbsoluteUrl(String path) {
        // Three cases pass through unchanged: null, a path starting with "/", and text that opens
        // with a scheme-like prefix (a letter, then letters, digits, "+", "." or "-", then ":").
        // Anything else gets the API base in front, e.g. "img/a.png" becomes base + "img/a.png". A
        // relative path whose first ":" comes before any "/" or "?" also counts as having a
        // scheme, e.g. "a.b:c" is returned as is. String.matches checks the whole text and "."
        // stops at a line break, so a value with a newline after the colon gets prefixed.
        if (path == null || path.startsWith("/") || path.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return path;
        }
        return BaseUrls.getApiBaseUrl() + path;
    }

    public static String getAccount() {
        // The login name from PreferenceUtil; getDbName() builds the per-account database name
        // from it.
        return PreferenceUtil.getLoginName();
    }

    public static String getAccountId() {
        // Returns the same login name as getAccount, not a separate id.
        return PreferenceUtil.getLoginName();
    }

    public static String getAchievementUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/achievement.do";
    }

    public static String getAddCategoryUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/addCategory.do";
    }

    public static String getAddCustomerContactUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/addCustomerContact.do";
    }

    public static String getAddCustomerNoteUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/addCustomerNote.do";
    }

    public static String getAddFollowersUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/addFollowers.do";
    }

    public static String getAddProductUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/addProduct.do";
    }

    public static String getAddProjectFileUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/addProjectFile.do";
    }

    public static String getApiBaseUrl() {
        // Ends in a slash, so callers append a bare endpoint name; getBaseUrl returns the same
        // string.
        return BaseUrls.getApiBaseUrl() + "sales/";
    }

    public static String getApprovalListUrl() {
        // getApprovalListUrl and getApproveListUrl have close names but different paths; pick by
        // the exact literal.
        return BaseUrls.getApiBaseUrl() + "sales/approvalList.do";
    }

    public static String getApproveHandleUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/approveHandle.do";
    }

    public static String getApproveListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/approveList.do";
    }

    public static String getArchiveProjectUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/archiveProject.do";
    }

    public static String getAssignCustomerEmployeesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/assignCustomerEmployees.do";
    }

    public static String getAssignCustomerOwnersUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/assignCustomerOwners.do";
    }

    public static String getAttendDetailUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/attendDetail.do";
    }

    public static String getAttendListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/attendList.do";
    }

    public static String getAttendReportUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/attendReport.do";
    }

    public static String getAttendanceConfigUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/attendanceConfig.do";
    }

    public static String getAttendanceSettingUrl() {
        // getAttendanceSettingUrl and getNewAttendanceSettingUrl are separate endpoints, as are
        // the plain, legacy and location attendance reports.
        return BaseUrls.getApiBaseUrl() + "sales/attendanceSetting.do";
    }

    public static String getAttendanceSwitchUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/attendanceSwitch.do";
    }

    public static String getAuthUrl() {
        // Comes from HostServerManager's default tenant address, not from BaseUrls, so it does not
        // follow the API base.
        return HostServerManager.getInstance().getDefaultTenantUrl();
    }

    public static String getAvatarUrl(String accountCode) {
        // accountCode goes into the query without encoding.
        return BaseUrls.getApiBaseUrl() + "sales/employee/avatar.do?accountCode=" + accountCode;
    }

    public static String getBaseDir() {
        // getBaseDir, getBasePath, getRootPath and getStoragePath all return rootPath +
        // "talnodex/".
        return rootPath + "talnodex/";
    }

    public static String getBasePath() {
        return rootPath + "talnodex/";
    }

    public static String getBaseUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/";
    }

    public static String getBatchApproveUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/batchApprove.do";
    }

    public static String getBatchChangeParentUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/batchChangeParent.do";
    }

    public static String getBatchImportCustomerUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/batchImportCustomer.do";
    }

    public static String getBirthdayUrl(String message, int index) {
        // message passes through encodeParam; index is an int and needs none, e.g. ("happy day",
        // 2) gives "message=happy%20day&index=2".
        return BaseUrls.getWebBaseUrl() + "yingxiao/birthday.html?message=" + encodeParam(message) + "&index=" + index;
    }

    private static String encodeParam(String value) {
        // Null passes through as null, which the caller's string concatenation then writes as
        // "null".
        if (value == null) {
            return null;
        }
        try {
            // URLEncoder uses form encoding, which turns a space into "+" but has already turned a
            // literal "+" into "%2B", so the replace converts only spaces, e.g. "a b+c" gives
            // "a%20b%2Bc".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only rethrows the checked exception
            // as an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String getBirthdayWishUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/birthdayWish.do";
    }

    public static String getCalendarDayUrl() {
        // getCalendarDayUrl and getDayInfoUrl are distinct day endpoints with separate paths.
        return BaseUrls.getApiBaseUrl() + "sales/calendarDay.do";
    }

    public static String getCancelExecScheduleUrl() {
        // Cancelling an executed schedule and cancelling a schedule use separate paths.
        return BaseUrls.getApiBaseUrl() + "sales/cancelExecSchedule.do";
    }

    public static String getCancelScheduleUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/cancelSchedule.do";
    }

    public static String getCardListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/cardList.do";
    }

    public static String getChangeAccountUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/changeAccount.do";
    }

    public static String getChangePermissionUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/changePermission.do";
    }

    public static String getChangeProjectManagerUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/changeProjectManager.do";
    }

    public static String getCheckLoginUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/checkLogin.do";
    }

    public static String getCheckVerificationCodeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/checkVerificationCode.do";
    }

    public static String getClockingStatusUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/clockingStatus.do";
    }

    public static String getCodeCommentListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/codeCommentList.do";
    }

    public static String getCodeCommentReplyUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/codeCommentReply.do";
    }

    public static String getConfirmListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/confirmList.do";
    }

    public static String getConfirmPayUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/confirmPay.do";
    }

    public static String getContactActivitiesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/contactActivities.do";
    }

    public static String getContactDetailUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/contactDetail.do";
    }

    public static String getConversationListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/conversationList.do";
    }

    public static String getCreateCustomerUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/createCustomer.do";
    }

    public static String getCreateGroupUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/createGroup.do";
    }

    public static String getCreateNoticeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/createNotice.do";
    }

    public static String getCreateOrderUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/createOrder.do";
    }

    public static String getCreateProjectGroupUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/createProjectGroup.do";
    }

    public static String getCreateProjectUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/createProject.do";
    }

    public static String getCreateTemplateUrl(String templateType) {
        // Same string as createTemplateParams and getTemplateAddUrl.
        return BaseUrls.getWebBaseUrl() + "yingxiao/create.html?templateType=" + templateType;
    }

    public static String getCustomOptionsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customOptions.do";
    }

    public static String getCustomUpdateIntroUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customUpdateIntro.do";
    }

    public static String getCustomerActivitiesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerActivities.do";
    }

    public static String getCustomerAuthoritiesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerAuthorities.do";
    }

    public static String getCustomerAuthorityUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerAuthority.do";
    }

    public static String getCustomerCommentListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerCommentList.do";
    }

    public static String getCustomerCommentReplyUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerCommentReply.do";
    }

    public static String getCustomerContactUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerContact.do";
    }

    public static String getCustomerContactsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerContacts.do";
    }

    public static String getCustomerDetailUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerDetail.do";
    }

    public static String getCustomerEmailsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerEmails.do";
    }

    public static String getCustomerEmployeesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerEmployees.do";
    }

    public static String getCustomerHistoryUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerHistory.do";
    }

    public static String getCustomerLevelListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerLevelList.do";
    }

    public static String getCustomerLevelCommitUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerLevelCommit.do";
    }

    public static String getCustomerNamesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerNames.do";
    }

    public static String getCustomerRelatedProjectsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerRelatedProjects.do";
    }

    public static String getCustomerRelatedSchedulesAltUrl() {
        // The "Alt" variants are separate paths from the plain ones, here and for the project and
        // search schedule endpoints.
        return BaseUrls.getApiBaseUrl() + "sales/customerRelatedSchedulesAlt.do";
    }

    public static String getCustomerRelatedSchedulesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerRelatedSchedules.do";
    }

    public static String getCustomerScheduleUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerSchedule.do";
    }

    public static String getCustomerSettingUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerSetting.do";
    }

    public static String getCustomerStatsByCityUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerStatsByCity.do";
    }

    public static String getCustomerStatsByLevelUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerStatsByLevel.do";
    }

    public static String getCustomerStatsByProvinceUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerStatsByProvince.do";
    }

    public static String getCustomerStatsByTimeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerStatsByTime.do";
    }

    public static String getCustomerStatusUrl() {
        // Same address as customerStatusUrl.
        return BaseUrls.getApiBaseUrl() + "sales/customerStatus.do";
    }

    public static String getCustomerSummariesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/customerSummaries.do";
    }

    public static String getDailyFilterUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/dailyFilter.do";
    }

    public static String getLogListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/logList.do";
    }

    public static String getLogDetailUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/logDetail.do";
    }

    public static String getLogSubmitStatUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/logSubmitStat.do";
    }

    public static String getWorkRecordListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/workRecordList.do";
    }

    /**
     * Access to a template detail goes to the log, as page views do.
     */
    public static void recordAccess(String type, String detailId, String templateId, String extra) {
        // Null arguments print as "null"; the tag is "ApiUrls" and nothing is returned.
        Logger.info("ApiUrls", "access " + type + " detailId=" + detailId + " templateId=" + templateId + " extra=" + extra);
    }

    public static String getDayInfoUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/dayInfo.do";
    }

    public static String getDbName() {
        // Follows the current login name, so the database name changes with the account; a null
        // login gives "hq_null.db".
        return getDbName(getAccount());
    }

    public static String getDbName(String account) {
        // E.g. account "u1" gives "hq_u1.db"; the account text is used as is, with no escaping of
        // file-name characters.
        return "hq_" + account + ".db";
    }

    public static String getDeleteCategoryUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/deleteCategory.do";
    }

    public static String getDeleteCustomerLevelUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/deleteCustomerLevel.do";
    }

    public static String getDeleteNoticeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/deleteNotice.do";
    }

    public static String getDeleteProductUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/deleteProduct.do";
    }

    public static String getDeleteProjectUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/deleteProject.do";
    }

    public static String getDeleteRouteUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/deleteRoute.do";
    }

    public static String getDepartmentManageUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/departmentManage.do";
    }

    public static String getDeptFenceUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/deptFence.do";
    }

    public static String getDirPath(String dirName) {
        // Adds the folder and a trailing slash to the storage root, e.g. "cache" gives rootPath +
        // "talnodex/cache/".
        return getStoragePath() + dirName + "/";
    }

    public static String getDissolveProjectGroupUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/dissolveProjectGroup.do";
    }

    public static String getDistributeCustomerUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/distributeCustomer.do";
    }

    public static String getDuangInfoUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/duangInfo.do";
    }

    public static String getDuangReadUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/duangRead.do";
    }

    public static String getDuangReplyListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/duangReplyList.do";
    }

    public static String getDuangReplyUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/duangReply.do";
    }

    public static String getDuangSendUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/duangSend.do";
    }

    public static String getElectricFenceUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/electricFence.do";
    }

    public static String getEmployeeCustomerListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/employeeCustomerList.do";
    }

    public static String getEmployeeCustomerStatsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/employeeCustomerStats.do";
    }

    public static String getEmployeeInfoUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/employeeInfo.do";
    }

    public static String getEmployeeListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/employeeList.do";
    }

    public static String getEmployeeRelatedSchedulesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/employeeRelatedSchedules.do";
    }

    public static String getEmployeesCacheUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/employeesCache.do";
    }

    public static String getEndVisitUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/endVisit.do";
    }

    public static String getEntAppListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/entAppList.do";
    }

    public static String getExamineCountUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/examineCount.do";
    }

    public static String getExamineListByEmpUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/examineListByEmp.do";
    }

    public static String getExamineListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/examineList.do";
    }

    public static String getExecScheduleDetailUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/execScheduleDetail.do";
    }

    public static String getExecutorTimeRegionUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/executorTimeRegion.do";
    }

    public static String getExperienceUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/experience.do";
    }

    public static String getFileNamePrefix() {
        // A fixed file-name prefix, not an address.
        return "IMG";
    }

    public static String getFileServerUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/fileServer.do";
    }

    public static String getFileUploadUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/fileUpload.do";
    }

    public static String getFileUrl(String filePath) {
        return getAbsoluteUrl(filePath);
    }

    public static String getFollowerEmployeesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/followerEmployees.do";
    }

    public static String getFormDetailUrl(String templateType, String detailId, String templateId, String extra) {
        // Same parameter order and query as the four-String buildDetailUrl.
        return BaseUrls.getWebBaseUrl() + "yingxiao/detail.html?templateType=" + templateType + "&detailId=" + detailId + "&templateId=" + templateId + "&extra=" + extra;
    }

    public static String getFormEditUrl(String templateType, String templateId, String detailId, boolean edit) {
        // Same string as buildEditUrl for the same arguments.
        return BaseUrls.getWebBaseUrl() + "yingxiao/edit.html?templateType=" + templateType + "&templateId=" + templateId + "&detailId=" + detailId + "&extra=" + edit;
    }

    public static String getFunctionsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/functions.do";
    }

    public static String getGeneralSettingUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/generalSetting.do";
    }

    public static String getGroupImageUrl(String groupImage) {
        return getAbsoluteUrl(groupImage);
    }

    public static String getGroupInfoUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/groupInfo.do";
    }

    public static String getGroupNoticeCreateUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/groupNoticeCreate.do";
    }

    public static String getGroupNoticeListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/groupNoticeList.do";
    }

    public static String getGroupSettingUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/groupSetting.do";
    }

    public static String getHomePageDataUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/homePageData.do";
    }

    public static String getHonorCredentialsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/honorCredentials.do";
    }

    public static String getImageBaseUrl() {
        // The bare API base without "sales/"; getImageServerUrl, getServerUrl and
        // getResourceBaseUrl return the same string.
        return BaseUrls.getApiBaseUrl();
    }

    public static String getImageDir() {
        // The image folder under getStoragePath, i.e. rootPath + "talnodex/image/".
        return getStoragePath() + "image/";
    }

    public static String getImageServerUrl() {
        return BaseUrls.getApiBaseUrl();
    }

    public static String getImageUrl() {
        // This no-argument form is an endpoint; the String overload below resolves a path through
        // getAbsoluteUrl instead.
        return BaseUrls.getApiBaseUrl() + "sales/image.do";
    }

    public static String getImageUrl(String imageName) {
        return getAbsoluteUrl(imageName);
    }

    public static String getIntegralUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/integral.do";
    }

    public static String getInviteCodeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/inviteCode.do";
    }

    public static String getInviteContactUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/inviteContact.do";
    }

    public static String getInviteUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/invite.do";
    }

    public static String getIsNeedCustomerLevelUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/isNeedCustomerLevel.do";
    }

    public static String getLatestViewCustomerUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/latestViewCustomer.do";
    }

    public static String getLegacyAttendReportUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/legacyAttendReport.do";
    }

    public static String getLoadSettingsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/loadSettings.do";
    }

    public static String getLocationAttendReportUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/locationAttendReport.do";
    }

    public static String getLocationConfigUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/locationConfig.do";
    }

    public static String getLocationManageUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/locationManage.do";
    }

    public static String getLoginUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/login.do";
    }

    public static String getMarkReadUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/markRead.do";
    }

    public static String getMarketUrl(int marketType) {
        // marketType is written as decimal text, e.g. 3 gives "market.html?type=3".
        return BaseUrls.getWebBaseUrl() + "yingxiao/market.html?type=" + marketType;
    }

    public static String getMemberConcernUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/memberConcern.do";
    }

    public static String getModifyProductUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/modifyProduct.do";
    }

    public static String getModuleGroupsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/moduleGroups.do";
    }

    public static String getMyEnterpriseUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/myEnterprise.do";
    }

    public static String getMyIntegralUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/myIntegral.do";
    }

    public static String getMyLevelUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/myLevel.do";
    }

    public static String getNearbyCustomersUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/nearbyCustomers.do";
    }

    public static String getNewAttendanceSettingUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/newAttendanceSetting.do";
    }

    public static String getNotActiveEmployeeListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/notActiveEmployeeList.do";
    }

    public static String getNoticeDetailUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/noticeDetail.do";
    }

    public static String getNoticeListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/noticeList.do";
    }

    public static String getPendingExamineListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/pendingExamineList.do";
    }

    public static String getPermissionManageUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/permissionManage.do";
    }

    public static String getPluginHost() {
        // The web base with no page path; the page builders here add "yingxiao/..." to this same
        // base.
        return BaseUrls.getWebBaseUrl();
    }

    public static String getPresetsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/presets.do";
    }

    public static String getProductCategoryManageUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/productCategoryManage.do";
    }

    public static String getProductDetailUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/productDetail.do";
    }

    public static String getProductTemplateManageUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/productTemplateManage.do";
    }

    public static String getProjectDetailUrl() {
        // Same address as projectDetailUrl.
        return BaseUrls.getApiBaseUrl() + "sales/projectDetail.do";
    }

    public static String getProjectFileListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/projectFileList.do";
    }

    public static String getProjectInfoUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/projectInfo.do";
    }

    public static String getProjectListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/projectList.do";
    }

    public static String getProjectManageUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/projectManage.do";
    }

    public static String getProjectRelatedSchedulesAltUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/projectRelatedSchedulesAlt.do";
    }

    public static String getProjectRelatedSchedulesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/projectRelatedSchedules.do";
    }

    public static String getPublishNoticeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/publishNotice.do";
    }

    public static String getQueryAccountStateUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/queryAccountState.do";
    }

    public static String getQueryAllUsersUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/queryAllUsers.do";
    }

    public static String getQueryCustomerDelUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/queryCustomerDel.do";
    }

    public static String getQueryCustomerDetailInfoUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/queryCustomerDetailInfo.do";
    }

    public static String getQueryCustomerListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/queryCustomerList.do";
    }

    public static String getQueryUserByCodeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/queryUserByCode.do";
    }

    public static String getQueryUserInfoUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/queryUserInfo.do";
    }

    public static String getQueryUsersUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/queryUsers.do";
    }

    public static String getRankUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/rank.do";
    }

    public static String getRecentItemsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/recentItems.do";
    }

    public static String getRecoverProjectUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/recoverProject.do";
    }

    public static String getRecycleBinUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/recycleBin.do";
    }

    public static String getRefuseRouteUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/refuseRoute.do";
    }

    public static String getRefuseScheduleUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/refuseSchedule.do";
    }

    public static String getReinviteContactUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/reinviteContact.do";
    }

    public static String getRelatedSchedulesByCodeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/relatedSchedulesByCode.do";
    }

    public static String getRemindUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/remind.do";
    }

    public static String getRenameProjectFileUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/renameProjectFile.do";
    }

    public static String getRenameProjectUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/renameProject.do";
    }

    public static String getReportStatusUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/reportStatus.do";
    }

    public static String getReportUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/report.do";
    }

    public static String getResetPasswordUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/resetPassword.do";
    }

    public static String getResourceBaseUrl() {
        // Goes through getImageBaseUrl, so it follows any change made there.
        return getImageBaseUrl();
    }

    public static String getRevokeProjectUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/revokeProject.do";
    }

    public static String getRoleDetailUrl(String code) {
        // code goes into the query without encoding.
        return BaseUrls.getWebBaseUrl() + "yingxiao/roleDetail.html?code=" + code;
    }

    public static String getRoleManageUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/roleManage.do";
    }

    public static String getRootPath() {
        return rootPath + "talnodex/";
    }

    public static String getRoutePartialStatusUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/routePartialStatus.do";
    }

    public static String getRouteResponseUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/routeResponse.do";
    }

    public static String getRouteScheduleDeleteUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/routeScheduleDelete.do";
    }

    public static String getRouteVisitRevokeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/routeVisitRevoke.do";
    }

    public static String getRuleUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/rule.do";
    }

    public static String getSaveBirthdayWishUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/saveBirthdayWish.do";
    }

    public static String getSaveModulesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/saveModules.do";
    }

    public static String getSaveReceiveWorkStateUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/saveReceiveWorkState.do";
    }

    public static String getSaveSendWorkStateUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/saveSendWorkState.do";
    }

    public static String getSaveSettingsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/saveSettings.do";
    }

    public static String getScheduleCommentListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/scheduleCommentList.do";
    }

    public static String getScheduleCommentReplyUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/scheduleCommentReply.do";
    }

    public static String getScheduleCompleteUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/scheduleComplete.do";
    }

    public static String getScheduleCountUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/scheduleCount.do";
    }

    public static String getScheduleDeleteUrl() {
        // getScheduleDeleteUrl and getRouteScheduleDeleteUrl delete through separate paths.
        return BaseUrls.getApiBaseUrl() + "sales/scheduleDelete.do";
    }

    public static String getScheduleDetailUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/scheduleDetail.do";
    }

    public static String getScheduleDetailUrl(String type, String draftId, String scheduleId, String exeScheduleId, String startTime, String endTime) {
        // The no-argument form is the API endpoint; this overload builds schedule.html with the
        // same six query keys that the six-String buildDetailUrl puts on detail.html.
        return BaseUrls.getWebBaseUrl() + "yingxiao/schedule.html?type=" + type + "&draftId=" + draftId + "&scheduleId=" + scheduleId + "&exeScheduleId=" + exeScheduleId + "&startTime=" + startTime + "&endTime=" + endTime;
    }

    public static String getScheduleExecUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/scheduleExec.do";
    }

    public static String getScheduleListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/scheduleList.do";
    }

    public static String getScheduleOfflineExecuteUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/scheduleOfflineExecute.do";
    }

    public static String getSchedulePlanUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/schedulePlan.do";
    }

    public static String getScheduleReportUrl() {
        // Same address as scheduleReportUrl.
        return BaseUrls.getApiBaseUrl() + "sales/scheduleReport.do";
    }

    public static String getScheduleRevokeUrl() {
        // "scheduleRevoke.do" here and the "revokeSchedule.do" of revokeScheduleUrl are different
        // paths, as are revokeExeScheduleUrl and revokeRouteScheduleUrl.
        return BaseUrls.getApiBaseUrl() + "sales/scheduleRevoke.do";
    }

    public static String getSchedulesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/schedules.do";
    }

    public static String getSearchCustomerBriefUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/searchCustomerBrief.do";
    }

    public static String getSearchCustomerByNameUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/searchCustomerByName.do";
    }

    public static String getSearchCustomerFuzzilyUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/searchCustomerFuzzily.do";
    }

    public static String getSearchCustomersUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/searchCustomers.do";
    }

    public static String getSearchRouteUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/searchRoute.do";
    }

    public static String getSearchSchedulesAltUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/searchSchedulesAlt.do";
    }

    public static String getSearchSchedulesByKeyAltUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/searchSchedulesByKeyAlt.do";
    }

    public static String getSearchSchedulesByKeyUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/searchSchedulesByKey.do";
    }

    public static String getSearchSchedulesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/searchSchedules.do";
    }

    public static String getSendMessageUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/sendMessage.do";
    }

    public static String getSendNoticeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/sendNotice.do";
    }

    public static String getSendVerifyCodeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/sendVerifyCode.do";
    }

    public static String getServerUrl() {
        return BaseUrls.getApiBaseUrl();
    }

    public static String getSetCustomerTopUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/setCustomerTop.do";
    }

    public static String getSetGroupSettingUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/setGroupSetting.do";
    }

    public static String getSetTopProjectUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/setTopProject.do";
    }

    public static String getShareCustomerUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/shareCustomer.do";
    }

    public static String getStartVisitUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/startVisit.do";
    }

    public static String getStoragePath() {
        return rootPath + "talnodex/";
    }

    public static String getSuggestionsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/suggestions.do";
    }

    public static String getSyncProductUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/syncProduct.do";
    }

    public static String getTaskCommentListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/taskCommentList.do";
    }

    public static String getTaskCommentReplyUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/taskCommentReply.do";
    }

    public static String getTempVisitRevokeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/tempVisitRevoke.do";
    }

    public static String getTemplateAddUrl(String templateType) {
        return BaseUrls.getWebBaseUrl() + "yingxiao/create.html?templateType=" + templateType;
    }

    public static String getTemplateCreateUrl(String templateType, String templateId, String detailId, boolean edit) {
        // Returns the edit.html address, identical to buildEditUrl for the same arguments.
        return BaseUrls.getWebBaseUrl() + "yingxiao/edit.html?templateType=" + templateType + "&templateId=" + templateId + "&detailId=" + detailId + "&extra=" + edit;
    }

    public static String getTemplateDetailUrl(String templateType, String detailId, String templateId, String extra) {
        return BaseUrls.getWebBaseUrl() + "yingxiao/detail.html?templateType=" + templateType + "&detailId=" + detailId + "&templateId=" + templateId + "&extra=" + extra;
    }

    public static String getTemplateEditUrl(String action, String templateType) {
        // action and templateType go to setting.html without encoding.
        return BaseUrls.getWebBaseUrl() + "yingxiao/setting.html?action=" + action + "&templateType=" + templateType;
    }

    public static String getTemplateFieldsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/templateFields.do";
    }

    public static String getTemplateManageUrl() {
        // Same address as templateManageUrl.
        return BaseUrls.getApiBaseUrl() + "sales/templateManage.do";
    }

    public static String getTemplateUrl(String templateType, String templateId, String detailId, boolean edit) {
        // Same string as buildEditUrl for the same arguments.
        return BaseUrls.getWebBaseUrl() + "yingxiao/edit.html?templateType=" + templateType + "&templateId=" + templateId + "&detailId=" + detailId + "&extra=" + edit;
    }

    public static String getTrackUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/track.do";
    }

    public static String getTrajectoryCountUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/trajectoryCount.do";
    }

    public static String getTrajectoryStatusUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/trajectoryStatus.do";
    }

    public static String getUpdateCategoryUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateCategory.do";
    }

    public static String getUpdateContactUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateContact.do";
    }

    public static String getUpdateCustomerContactUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateCustomerContact.do";
    }

    public static String getUpdateCustomerDeptUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateCustomerDept.do";
    }

    public static String getUpdateCustomerPoiUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateCustomerPoi.do";
    }

    public static String getUpdateCustomerUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateCustomer.do";
    }

    public static String getUpdateExecutorsUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateExecutors.do";
    }

    public static String getUpdateGroupUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateGroup.do";
    }

    public static String getUpdateIntroUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateIntro.do";
    }

    public static String getUpdateProjectDescUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateProjectDesc.do";
    }

    public static String getUpdateProjectMemberUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateProjectMember.do";
    }

    public static String getUpdateProjectUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateProject.do";
    }

    public static String getUpdateRolesUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateRoles.do";
    }

    public static String getUpdateScheduleTimeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateScheduleTime.do";
    }

    public static String getUpdateTelPhoneUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateTelPhone.do";
    }

    public static String getUpdateUserInfoUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateUserInfo.do";
    }

    public static String getUploadEmployeePhotoUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/uploadEmployeePhoto.do";
    }

    public static String getUploadProjectFileUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/uploadProjectFile.do";
    }

    public static String getUploadScheduleDraftUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/uploadScheduleDraft.do";
    }

    public static String getUploadUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/upload.do";
    }

    public static String getUploadVisitLocationUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/uploadVisitLocation.do";
    }

    public static String getUrl(String name) {
        // Report endpoints share one pattern, e.g. name "daily" gives base +
        // "sales/report/daily.do"; name is inserted raw, so it must be a plain path segment.
        return BaseUrls.getApiBaseUrl() + "sales/report/" + name + ".do";
    }

    public static String getUserHelpUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/userHelp.do";
    }

    public static String getUserSettingUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/userSetting.do";
    }

    public static String getVerifyAccountDeviceUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/verifyAccountDevice.do";
    }

    public static String getVisitSettingUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/visitSetting.do";
    }

    public static String getWorkColumnUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/workColumn.do";
    }

    public static String getWorkExecuteUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/workExecute.do";
    }

    public static boolean hasContactManagePermission() {
        return FeatureFlags.isOn("hasContactManagePermission");
    }

    public static boolean hasDeptContactManagePermission() {
        return FeatureFlags.isOn("hasDeptContactManagePermission");
    }

    public static boolean hasFullAccount() {
        return FeatureFlags.isOn("hasFullAccount");
    }

    public static boolean hasGlobalAccess() {
        return FeatureFlags.isOn("hasGlobalAccess");
    }

    public static boolean hasOrgAccess() {
        return FeatureFlags.isOn("hasOrgAccess");
    }

    public static boolean isAccountPayDefault() {
        return FeatureFlags.isOn("isAccountPayDefault");
    }

    public static boolean isAccountPayEnabled() {
        return FeatureFlags.isOn("isAccountPayEnabled");
    }

    public static boolean isAdmin() {
        // isAdmin and isAdminUser read two different keys, as do isSuperAdmin, isEntAdmin and
        // isDeptAdmin.
        return FeatureFlags.isOn("isAdmin");
    }

    public static boolean isAdminUser() {
        return FeatureFlags.isOn("isAdminUser");
    }

    public static boolean isCkDomain() {
        return FeatureFlags.isOn("isCkDomain");
    }

    public static boolean isCnDomain() {
        return FeatureFlags.isOn("isCnDomain");
    }

    public static boolean isContactImportEnabled() {
        return FeatureFlags.isOn("isContactImportEnabled");
    }

    public static boolean isCrmEnabled() {
        return FeatureFlags.isOn("isCrmEnabled");
    }

    public static boolean isDemoOrg() {
        return FeatureFlags.isOn("isDemoOrg");
    }

    public static boolean isDeptAdmin() {
        return FeatureFlags.isOn("isDeptAdmin");
    }

    public static boolean isDeptScopeDisabled() {
        return FeatureFlags.isOn("isDeptScopeDisabled");
    }

    public static boolean isDomesticEnv() {
        return FeatureFlags.isOn("isDomesticEnv");
    }

    public static boolean isDuangDialogEnabled() {
        return FeatureFlags.isOn("isDuangDialogEnabled");
    }

    public static boolean isDuangEnabled() {
        // isDuangEnabled and isDuangDialogEnabled read separate keys, so one can be on while the
        // other is off.
        return FeatureFlags.isOn("isDuangEnabled");
    }

    public static boolean isEmployeeFilterEnabled() {
        return FeatureFlags.isOn("isEmployeeFilterEnabled");
    }

    public static boolean isEnabled() {
        return FeatureFlags.isOn("isEnabled");
    }

    public static boolean isEntAdmin() {
        return FeatureFlags.isOn("isEntAdmin");
    }

    public static boolean isEntMode() {
        return FeatureFlags.isOn("isEntMode");
    }

    public static boolean isExperienceEnabled() {
        return FeatureFlags.isOn("isExperienceEnabled");
    }

    public static boolean isExperienceMode() {
        return FeatureFlags.isOn("isExperienceMode");
    }

    public static boolean isExternalAccountMode() {
        return FeatureFlags.isOn("isExternalAccountMode");
    }

    public static boolean isFeatureEnabled() {
        return FeatureFlags.isOn("isFeatureEnabled");
    }

    public static boolean isGeocodeDisabled() {
        return FeatureFlags.isOn("isGeocodeDisabled");
    }

    public static boolean isGuideDisabled() {
        return FeatureFlags.isOn("isGuideDisabled");
    }

    public static boolean isGuideLimited() {
        return FeatureFlags.isOn("isGuideLimited");
    }

    public static boolean isHomeCheckEnabled() {
        return FeatureFlags.isOn("isHomeCheckEnabled");
    }

    public static boolean isIncludeUnsaleProducts() {
        return FeatureFlags.isOn("isIncludeUnsaleProducts");
    }

    public static boolean isLocalServer() {
        // Host state comes from HostServerManager, not FeatureFlags; isProductionServer and
        // isTrialEnv below do the same with isFormalEnv and isPreEnv.
        return HostServerManager.getInstance().isCustomHost();
    }

    public static boolean isLocationEnabled() {
        return FeatureFlags.isOn("isLocationEnabled");
    }

    public static boolean isLoginEnabled() {
        return FeatureFlags.isOn("isLoginEnabled");
    }

    public static boolean isLoginServiceEnabled() {
        return FeatureFlags.isOn("isLoginServiceEnabled");
    }

    public static boolean isOrgScopeDisabled() {
        return FeatureFlags.isOn("isOrgScopeDisabled");
    }

    public static boolean isOrgScopeIgnored() {
        return FeatureFlags.isOn("isOrgScopeIgnored");
    }

    public static boolean isPresetFirstPage() {
        return FeatureFlags.isOn("isPresetFirstPage");
    }

    public static boolean isProductionServer() {
        return HostServerManager.getInstance().isFormalEnv();
    }

    public static boolean isPushEnabled() {
        return FeatureFlags.isOn("isPushEnabled");
    }

    public static boolean isRankGapHidden() {
        return FeatureFlags.isOn("isRankGapHidden");
    }

    public static boolean isRemindEnabled() {
        return FeatureFlags.isOn("isRemindEnabled");
    }

    public static boolean isReportOwner() {
        return FeatureFlags.isOn("isReportOwner");
    }

    public static boolean isRestrictedMode() {
        return FeatureFlags.isOn("isRestrictedMode");
    }

    public static boolean isRootOrgAllowed() {
        return FeatureFlags.isOn("isRootOrgAllowed");
    }

    public static boolean isSearchEnabled() {
        return FeatureFlags.isOn("isSearchEnabled");
    }

    public static boolean isSelectionFrozen() {
        return FeatureFlags.isOn("isSelectionFrozen");
    }

    public static boolean isSelfExcluded() {
        return FeatureFlags.isOn("isSelfExcluded");
    }

    public static boolean isShowAllProductType() {
        return FeatureFlags.isOn("isShowAllProductType");
    }

    public static boolean isShowVersion() {
        return FeatureFlags.isOn("isShowVersion");
    }

    public static boolean isSingleOrg() {
        return FeatureFlags.isOn("isSingleOrg");
    }

    public static boolean isSsoMode() {
        return FeatureFlags.isOn("isSsoMode");
    }

    public static boolean isSubordinateFilterEnabled() {
        return FeatureFlags.isOn("isSubordinateFilterEnabled");
    }

    public static boolean isSuperAdmin() {
        return FeatureFlags.isOn("isSuperAdmin");
    }

    public static boolean isSyncEnabled() {
        return FeatureFlags.isOn("isSyncEnabled");
    }

    public static boolean isSyncPlanSubEnabled() {
        return FeatureFlags.isOn("isSyncPlanSubEnabled");
    }

    public static boolean isTeamApplyEnabled() {
        return FeatureFlags.isOn("isTeamApplyEnabled");
    }

    public static boolean isTemplateCreationEnabled() {
        return FeatureFlags.isOn("isTemplateCreationEnabled");
    }

    public static boolean isTrialEnv() {
        return HostServerManager.getInstance().isPreEnv();
    }

    public static boolean isUserDefinedEnabled() {
        return FeatureFlags.isOn("isUserDefinedEnabled");
    }

    public static boolean isViewOnlyMode() {
        return FeatureFlags.isOn("isViewOnlyMode");
    }

    public static boolean isWholeOrgVisible() {
        return FeatureFlags.isOn("isWholeOrgVisible");
    }

    public static String prepareBirthdayWish() {
        // Only forwards to getBirthdayWishUrl and builds nothing else.
        return getBirthdayWishUrl();
    }

    public static String projectDetailUrl() {
        // Same address as getProjectDetailUrl.
        return BaseUrls.getApiBaseUrl() + "sales/projectDetail.do";
    }

    public static String resumeRouteScheduleUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/resumeRouteSchedule.do";
    }

    public static String resumeUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/resume.do";
    }

    public static String revokeExeScheduleUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/revokeExeSchedule.do";
    }

    public static String revokeRouteScheduleUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/revokeRouteSchedule.do";
    }

    public static String revokeScheduleUrl() {
        // revokeScheduleUrl and getScheduleRevokeUrl are separate paths.
        return BaseUrls.getApiBaseUrl() + "sales/revokeSchedule.do";
    }

    public static String scheduleInfoUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/scheduleInfo.do";
    }

    public static String scheduleReportUrl() {
        // Same address as getScheduleReportUrl.
        return BaseUrls.getApiBaseUrl() + "sales/scheduleReport.do";
    }

    public static String shareHonorUrl(String year, String month, String name, String rank) {
        // Only name is encoded; year, month and rank go in as given, e.g. name "A B" becomes
        // "A%20B".
        return BaseUrls.getWebBaseUrl() + "yingxiao/honor.html?year=" + year + "&month=" + month + "&name=" + encodeParam(name) + "&rank=" + rank;
    }

    public static boolean shouldInviteDirectly() {
        return FeatureFlags.isOn("shouldInviteDirectly");
    }

    public static boolean shouldShowAppVersion() {
        return FeatureFlags.isOn("shouldShowAppVersion");
    }

    public static String submitReasonUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/submitReason.do";
    }

    /**
     * The detail page of a template as {"url": ..., "showTitle": ...}.
     */
    public static JSONObject templateDetailParams(String templateType, String templateId, String detailId, boolean showTitle) {
        JSONObject params = new JSONObject();
        try {
            // This url has no "extra" parameter and puts templateId before detailId, unlike the
            // detail builders above.
            params.put("url", BaseUrls.getWebBaseUrl() + "yingxiao/detail.html?templateType=" + templateType
                    + "&templateId=" + templateId + "&detailId=" + detailId);
            params.put("showTitle", showTitle);
        } catch (JSONException e) {
            // put throws JSONException only for a null key or a non-finite number; both keys are
            // literals and the values are a String and a boolean, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        return params;
    }

    public static String templateList() {
        // "sales/templateList.do" is a separate path from the "sales/template/list.do" of
        // getTemplateListUrl.
        return BaseUrls.getApiBaseUrl() + "sales/templateList.do";
    }

    public static String templateManageUrl() {
        // Same address as getTemplateManageUrl.
        return BaseUrls.getApiBaseUrl() + "sales/templateManage.do";
    }

    public static String toAbsoluteUrl(String path) {
        // toAbsoluteUrl, toFullUrl and toImageUrl are plain aliases of getAbsoluteUrl.
        return getAbsoluteUrl(path);
    }

    public static String toFullUrl(String path) {
        return getAbsoluteUrl(path);
    }

    public static String toImageUrl(String relativePath) {
        return getAbsoluteUrl(relativePath);
    }

    public static String toRelativePath(String url) {
        String base = BaseUrls.getApiBaseUrl();
        // Inverse of getAbsoluteUrl for addresses on the API base: the base prefix is cut off,
        // e.g. base + "img/a.png" gives "img/a.png", which getAbsoluteUrl turns back into the same
        // address. A null url or base, or an address not starting with the base, comes back
        // unchanged. The test is an exact, case-sensitive prefix match, so a different scheme or
        // letter case counts as not matching.
        if (url != null && base != null && url.startsWith(base)) {
            return url.substring(base.length());
        }
        return url;
    }

    public static String updatePartialUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updatePartial.do";
    }

    public static String updateRouteUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateRoute.do";
    }

    public static String updateVisitUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/updateVisit.do";
    }

    public static String buildCustomerUrl(String templateId, String customerCode) {
        // templateId and customerCode go in without encoding; getCustomerDetailTemplateUrl builds
        // the same query on customerDetail.html.
        return BaseUrls.getWebBaseUrl() + "yingxiao/customer.html?templateId=" + templateId + "&customerCode=" + customerCode;
    }

    public static String buildTemplateUrl(String templateId, String detailId) {
        // Carries only templateId and detailId, with no templateType or extra.
        return BaseUrls.getWebBaseUrl() + "yingxiao/detail.html?templateId=" + templateId + "&detailId=" + detailId;
    }

    public static String getCustomerDetailTemplateUrl(String templateId, String customerCode) {
        return BaseUrls.getWebBaseUrl() + "yingxiao/customerDetail.html?templateId=" + templateId + "&customerCode=" + customerCode;
    }

    public static String buildScheduleUrl(String templateType, String templateId, String draftId, boolean selectEnable) {
        // selectEnable is written as "true" or "false"; draftId, like the other ids, is not
        // encoded.
        return BaseUrls.getWebBaseUrl() + "yingxiao/schedule.html?templateType=" + templateType + "&templateId=" + templateId
                + "&draftId=" + draftId + "&selectEnable=" + selectEnable;
    }

    public static String getProjectTemplateUrl(String templateId, String projectId) {
        // projectId follows templateId, and neither is encoded.
        return BaseUrls.getWebBaseUrl() + "yingxiao/project.html?templateId=" + templateId + "&projectId=" + projectId;
    }

    public static String getHeadUrl(String headPath) {
        return getAbsoluteUrl(headPath);
    }
}
