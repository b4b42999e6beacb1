/*
 * A list filter's data that also carries a request code and a class for a settings screen, plus a
 * check for whether any list item is checked. ActivityOption is a list item that additionally
 * carries its own request code.
 */
package com.talnodex.commonfilters.filter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingOptionFilter extends ListFilterData implements MutexItemData {

    private Map result = new HashMap();
    private int settingRequestCode;
    private Class settingClazz;

    public int getSettingRequestCode() {
        return settingRequestCode;
    }

    public void setSettingRequestCode(int settingRequestCode) {
        this.settingRequestCode = settingRequestCode;
    }

    public Class getSettingClazz() {
        return settingClazz;
    }

    public void setSettingClazz(Class settingClazz) {
        this.settingClazz = settingClazz;
    }

    /**
     * Returns false for a null or empty item list; otherwise it stops at the first checked item.
     */
    public boolean hasCheckedItem(){
        List<Item> items = getItems();
        if(items != null){
            for (Item item : items) {
                if(item.isChecked)
                    return true;
            }
        }
        return false;
    }

    /**
     * A list item that also stores the request code its screen is started with.
     */
    public static class ActivityOption extends Item{

        private int requestCode;

        private Class clazz;

        private Map params;

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }

}
