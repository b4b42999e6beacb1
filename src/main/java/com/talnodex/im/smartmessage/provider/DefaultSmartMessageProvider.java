/*
 * Maps a message's numeric type to the BaseSmartMessage action subclass that handles it. There are
 * two versions: one builds from a stored MessageRecord, the other from a SmartCard. Each version
 * checks a route condition first, then walks the same type table. Unlisted types yield null, which
 * the registry treats as unhandled. supportsType defers to SmartMessageHelper.isKnownType rather
 * than to this table.
 */
package com.talnodex.im.smartmessage.provider;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.action.ApprovalDetailAction;
import com.talnodex.im.smartmessage.action.ApproveDetailAction;
import com.talnodex.im.smartmessage.action.ApproveHandleAction;
import com.talnodex.im.smartmessage.action.AttendanceManageAction;
import com.talnodex.im.smartmessage.action.BirthdayAction;
import com.talnodex.im.smartmessage.action.CustomerDetailAction;
import com.talnodex.im.smartmessage.action.DailyDetailAction;
import com.talnodex.im.smartmessage.action.EmptyAction;
import com.talnodex.im.smartmessage.action.GroupNameAction;
import com.talnodex.im.smartmessage.action.LocationRemindAction;
import com.talnodex.im.smartmessage.action.LocationTraceAlertAction;
import com.talnodex.im.smartmessage.action.NoTraceAlertAction;
import com.talnodex.im.smartmessage.action.NoticeDetailAction;
import com.talnodex.im.smartmessage.action.PortableLocationAction;
import com.talnodex.im.smartmessage.action.ProjectDetailAction;
import com.talnodex.im.smartmessage.action.RouteCardAction;
import com.talnodex.im.smartmessage.action.RouteResponseAction;
import com.talnodex.im.smartmessage.action.ScheduleDetailAction;
import com.talnodex.im.smartmessage.action.ScheduleResponseAction;
import com.talnodex.im.smartmessage.action.UrlOpenAction;
import com.talnodex.im.smartmessage.action.VisitRouteDetailAction;
import com.talnodex.im.smartmessage.action.WorkLocationAlertAction;
import com.talnodex.im.smartmessage.card.SmartMessageHelper;
import com.talnodex.im.smartmessage.card.model.SmartCard;

public class DefaultSmartMessageProvider implements SmartMessageProvider{

	@Override
	public BaseSmartMessage createMessage(MessageRecord msg) {
		BaseSmartMessage retMsg = null;
		int type = msg.getType();
		if (SmartMessageHelper.matchesEntity(msg)) {
			retMsg = new RouteResponseAction(msg);
		} else if (5 == type) {
			retMsg = new NoticeDetailAction(msg);
		} else if (6 == type ||22 == type) {
			retMsg = new DailyDetailAction(msg);
		} else if (13 == type||21 == type||33 == type||19 == type) {
			retMsg = new ApproveHandleAction(msg);
		} else if (25 == type) {
			retMsg = new ApproveDetailAction(msg);
		} else if (26 == type) {
			retMsg = new ApprovalDetailAction(msg);
		} else if (1 == type || 2 == type || 3 == type  ||  4  == type 
				|| 9 == type ||  14 == type || 15 == type ||  16 == type 
				|| 17 == type || 18 == type || 23 == type  ||  20 == type) {
			retMsg = new ScheduleResponseAction(msg);
		} else if (10001 == type) {
			retMsg = new AttendanceManageAction(msg);
		} else if (11 == type) {
			retMsg = new PortableLocationAction(msg);
		} else if (12 == type) {
			retMsg = new UrlOpenAction(msg);
		} else if (24 == type) {
			retMsg = new CustomerDetailAction(msg);
		} else if (10003 == type || 27 == type) {
			retMsg = new WorkLocationAlertAction(msg);
		} else if (10006 == type) {
			retMsg = new LocationRemindAction(msg);
		}else if (10007 == type) {
			retMsg = new NoTraceAlertAction(msg);
		}else if (10004 == type) {
			retMsg = new LocationTraceAlertAction(msg);
		}else if(30 == type){
            retMsg = new EmptyAction(msg);
        }else if (29 == type) {
            retMsg = new ProjectDetailAction(msg);
        }else if(47 == type|| 48 == type){
            retMsg = new VisitRouteDetailAction(msg);
        }else if(46 == type){
            retMsg = new RouteCardAction(msg);
        }else if(49 == type){
            retMsg = new ScheduleDetailAction(msg);
        }else if(50 == type){
            retMsg = new GroupNameAction(msg);
        }else if(70 == type){
            retMsg = new BirthdayAction(msg);
        }
		// Null for any type not listed above, letting the registry try an earlier-registered
		// provider.
		return retMsg;
	}

    @Override
    public BaseSmartMessage createMessage(SmartCard smartCard) {
        BaseSmartMessage retMsg = null;
        int type = smartCard.getType();
        if (SmartMessageHelper.isAllRoute(smartCard)) {
            retMsg = new RouteResponseAction(smartCard);
        } else if (5 == type) {
            retMsg = new NoticeDetailAction(smartCard);
        } else if (6 == type||22 == type) {
            retMsg = new DailyDetailAction(smartCard);
        } else if (13 == type||21 == type||33 == type||19 == type) {
            retMsg = new ApproveHandleAction(smartCard);
        } else if (1 == type || 2 == type || 3 == type  ||  4  == type
                || 9 == type ||  14 == type || 15 == type ||  16 == type
                || 17 == type || 18 == type || 23 == type  ||  20 == type) {
            retMsg = new ScheduleResponseAction(smartCard);
        } else if (25 == type) {
            retMsg = new ApproveDetailAction(smartCard);
        } else if (26 == type) {
            retMsg = new ApprovalDetailAction(smartCard);
        } else if (10001 == type) {
            retMsg = new AttendanceManageAction(smartCard);
        } else if (11 == type) {
            retMsg = new PortableLocationAction(smartCard);
        } else if (12 == type) {
            retMsg = new UrlOpenAction(smartCard);
        } else if (24 == type) {
            retMsg = new CustomerDetailAction(smartCard);
        } else if (10003 == type || 27 == type) {
            retMsg = new WorkLocationAlertAction(smartCard);
        } else if (10006 == type) {
            retMsg = new LocationRemindAction(smartCard);
        }else if (10007 == type) {
            retMsg = new NoTraceAlertAction(smartCard);
        }else if (10004 == type) {
            retMsg = new LocationTraceAlertAction(smartCard);
        }else if(30 == type){
            retMsg = new EmptyAction(smartCard);
        }else if (29 == type) {
            retMsg = new ProjectDetailAction(smartCard);
        }else if(47 == type|| 48 == type){
            retMsg = new VisitRouteDetailAction(smartCard);
        }else if(46 == type){
            retMsg = new RouteCardAction(smartCard);
        }else if(49 == type){
            retMsg = new ScheduleDetailAction(smartCard);
        }else if(50 == type){
            retMsg = new GroupNameAction(smartCard);
        }else if(70 == type){
            retMsg = new BirthdayAction(smartCard);
        }
        return retMsg;
    }

    @Override
	public boolean supportsType(int type) {
		return SmartMessageHelper.isKnownType(type);
	}

}
