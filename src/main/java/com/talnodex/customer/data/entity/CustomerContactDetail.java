/*
 * Carries a customer contact's details for Gson serialisation, with the contact's fixed fields
 * (name, phone and a card URL) held inside a nested ContactJson and FixedColumn pair. The getters
 * for those fields read through that chain and return "" when a link is missing; the setters
 * create any missing ContactJson or FixedColumn before writing. createLocalCache gives new
 * contacts ids with CACHED_IN_LOCAL_PREFIX, which isCachedInLocal recognises later. cardLocalPath
 * holds a card path that isLocalFile classifies by URI scheme.
 */
package com.talnodex.customer.data.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talnodex.deprecated._customer.net.entity.ContactJson;
import com.talnodex.deprecated._customer.net.entity.FixedColumn;

import java.util.List;

public class CustomerContactDetail {
    /**
     * Ids that start with this text are the ones createLocalCache makes; isCachedInLocal tests for
     * it.
     */
    public static final String CACHED_IN_LOCAL_PREFIX = "cached_in_local_";
    private String id;
    private String templateId;
    @SerializedName("contacts_id")
    private String contactId;
    @SerializedName("customer_code")
    private String customerCode;
    @SerializedName("customer_name")
    private String customerName;
    private ContactJson contactJson;
    private String deptCode;
    private List<String> followUpCodes;

    private String actionType;
    private String cardLocalPath;

    public String getTemplateId() {
        return templateId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public ContactJson getContactJson() {
        return contactJson;
    }

    public void setContactJson(ContactJson contactJson) {
        this.contactJson = contactJson;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public List<String> getFollowUpCodes() {
        return followUpCodes;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getCardLocalPath() {
        return cardLocalPath;
    }

    public void setCardLocalPath(String cardLocalPath) {
        this.cardLocalPath = cardLocalPath;
    }

    @Override
    public String toString() {
        return "CustomerContactDetail{" +
                "id='" + id + '\'' +
                ", templateId='" + templateId + '\'' +
                ", contacts_id='" + contactId + '\'' +
                ", customer_code='" + customerCode + '\'' +
                ", customer_name='" + customerName + '\'' +
                ", contactJson=" + contactJson +
                ", deptCode='" + deptCode + '\'' +
                ", followUpCodes=" + followUpCodes +
                ", actionType='" + actionType + '\'' +
                ", cardLocalPath='" + cardLocalPath + '\'' +
                '}';
    }

    /**
     * Serialises every non-static, non-transient field with default Gson settings, so null fields
     * are left out, the three annotated fields use their renamed keys, and sCacheIdStart is
     * excluded.
     */
    public String toJson2() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * A null or empty id counts as not cached; otherwise only the prefix is checked.
     */
    public static boolean isCachedInLocal(String contactId) {
        return TextUtils.isEmpty(contactId) ? false : contactId.startsWith(CACHED_IN_LOCAL_PREFIX);
    }

    public static String withLocalPrefix(String name) {
        return CACHED_IN_LOCAL_PREFIX + name;
    }

    /**
     * Counter shared by all instances. It starts at 0 when the class loads and is not stored
     * anywhere, so numbering starts over in a new process.
     */
    private static int sCacheIdStart = 0;

    /**
     * The first call gives contactId CACHED_IN_LOCAL_PREFIX + "0", the next gives + "1", and so
     * on; every other field is left unset.
     */
    public static CustomerContactDetail createLocalCache() {
        CustomerContactDetail instance = new CustomerContactDetail();
        String id = String.valueOf(sCacheIdStart);
        instance.setContactId(withLocalPrefix(id));
        sCacheIdStart++;
        return instance;
    }

    public String getContactNameFromJson() {
        String name = "";
        if (contactJson != null) {
            FixedColumn fixedColumn = contactJson.getFixedColumn();
            if (fixedColumn != null) {
                name = fixedColumn.getName();
            }
        }
        return name;
    }

    /**
     * Creates ContactJson and FixedColumn on demand, so a bare instance such as one from
     * createLocalCache can take a name straight away; the phone and email setters below follow the
     * same pattern.
     */
    public void setContactNameInJson(String name) {
        if (contactJson == null) {
            contactJson = new ContactJson();
        }
        FixedColumn fixedColumn = contactJson.getFixedColumn();
        if (fixedColumn == null) {
            fixedColumn = new FixedColumn();
            contactJson.setFixedColumn(fixedColumn);
        }
        fixedColumn.setName(name);
    }

    public String getContactPhoneFromJson() {
        String phone = "";
        if (contactJson != null) {
            FixedColumn fixedColumn = contactJson.getFixedColumn();
            if (fixedColumn != null) {
                phone = fixedColumn.getPhone();
            }
        }
        return phone;
    }

    public void setContactPhoneInJson(String phone) {
        if (contactJson == null) {
            contactJson = new ContactJson();
        }
        FixedColumn fixedColumn = contactJson.getFixedColumn();
        if (fixedColumn == null) {
            fixedColumn = new FixedColumn();
            contactJson.setFixedColumn(fixedColumn);
        }
        fixedColumn.setPhone(phone);
    }

    /**
     * Reads FixedColumn's card URL field, the same field setContactEmailInJson writes, so the
     * email round-trips through it; an absent ContactJson or FixedColumn gives "".
     */
    public String getContactEmailFromJson() {
        String email = "";
        if (contactJson != null) {
            FixedColumn fixedColumn = contactJson.getFixedColumn();
            if (fixedColumn != null) {
                email = fixedColumn.getCardUrl();
            }
        }
        return email;
    }

    public void setContactEmailInJson(String email) {
        if (contactJson == null) {
            contactJson = new ContactJson();
        }
        FixedColumn fixedColumn = contactJson.getFixedColumn();
        if (fixedColumn == null) {
            fixedColumn = new FixedColumn();
            contactJson.setFixedColumn(fixedColumn);
        }
        fixedColumn.setCardUrl(email);
    }

    /**
     * A path with no URI scheme, such as "/data/card.jpg", counts as local; a path with a scheme
     * such as http or content does not. A null path gives false.
     */
    public boolean isLocalFile() {
        String path = getCardLocalPath();
        if (path != null) {
            String scheme = Uri.parse(path).getScheme();
            return TextUtils.isEmpty(scheme);
        }
        return false;
    }

}
