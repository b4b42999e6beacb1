/*
 * Maps an integer picker type to a newly created PickerActivityView implementation through a
 * single switch, giving each picker screen its behaviour. Type values are not contiguous and
 * several share one handler class, so a new type needs its own case here. An unmatched value
 * yields the plain BasePickerAction instead of an error.
 */
package com.talnodex.treesift.datapicker.activity;

import com.talnodex.treesift.datapicker.contract.PickerActivityView;

/***
 *  工厂
 * **/
public class HandlerFactory{

    /**
     * Returns a new handler on every call. Types 4, 5, 6 and 29 share a handler, as do 9 and 12, 11 and 28,
     * 14 and 32, and 33 and 36. Case order has no effect, so 37 sitting among the low
     * numbers changes nothing.
     */
    public static PickerActivityView createHandler(int type){
        // Declared final without a value, so Java's definite-assignment check makes every case,
        // including default, assign it exactly once before the return.
        final PickerActivityView activityView;
        switch (type){
            case 1:
                activityView = new OrgTreeResult();
                break;
            case 2:
                activityView = new OrgTreeResultHandler();
                break;
            case 3:
                activityView = new CancelHandler();
                break;
            case 4:
            case 5:
            case 6:
            case 29:
                activityView = new SingleOrgResultHandler();
                break;
            case 7:
                activityView = new DuangSendHandler();
                break;
            case 8:
                activityView = new OrgTreeRecursiveHandler();
                break;
            case 10:
                activityView = new DiyFormOrgHandler();
                break;
            case 11:
            case 28:
                activityView = new DataPickerPage();
                break;
            case 9:
            case 12:
                activityView = new ContactPickActivity();
                break;
            case 31:
                activityView = new OrgContactAction();
                break;
            case 13:
                activityView = new NewChatAction();
                break;
            // Type 37 creates ChatGroupHandler, which opens a one-to-one chat for one pick or
            // creates a group for several.
            case 37:
                activityView = new ChatGroupHandler();
                break;
            case 14:
            case 32:
                activityView = new MemberPickerConfirm();
                break;
            case 15:
                activityView = new AddMembersActivity();
                break;
            case 16:
                activityView = new SingleSelectHandler();
                break;
            case 17:
                // Type 17 creates AddMemberHandler, which also creates a group but adds the host's
                // extra items to the members.
                activityView = new AddMemberHandler();
                break;
            case 18:
                activityView = new ShareToGroupAction();
                break;
            case 19:
                activityView = new JsonResultHandler();
                break;
            case 20:
                activityView = new CreateChatAction();
                break;
            case 21:
                activityView = new SingleMemberHandler();
                break;
            case 22:
                activityView = new ProjectMembersActivity();
                break;
            case 23:
                activityView = new MembersStringHandler();
                break;
            case 24:
                activityView = new SelfDeleteGuardHandler();
                break;
            case 25:
                activityView = new MemberNameHandler();
                break;
            case 33:
            case 36:
                activityView = new OrgTreeLauncher();
                break;
            case 34:
                activityView = new SelectExecutorActivity();
                break;
            // Any type without a case falls back to BasePickerAction: within 1 to 37 that means
            // 26, 27, 30 and 35, plus every value below 1 or above 37.
            default:
                activityView=new BasePickerAction();
        }
        return activityView;
    }
}
