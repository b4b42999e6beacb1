/*
 * Parses vCard text line by line into the name, version and author strings plus lists of phones,
 * emails, titles, websites, IM accounts, addresses and organizations. The constructor runs parse
 * at once, so the getters and toPackedString only read what was filled there. ADR and ORG values
 * are split into the inner Address and Organization holders. toPackedString turns the lists into a
 * JSON object whose inner keys come from string resources. Parsing errors are logged, not thrown,
 * and leave whatever was read before them.
 */
package com.talnodex.util;

import android.util.Log;

import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public class VCardParser {
    String name = "";
    String version = "";
    String author = "";
    /**
     * For TEL lines each entry keeps the type text with the value, e.g. "TEL;CELL:123" is stored
     * as "CELL:123"; getPhone and buildPhones split it on the last ':'.
     */
    public ArrayList<String> phones = new ArrayList<String>();
    ArrayList<String> emails = new ArrayList<String>();
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> websites = new ArrayList<String>();
    ArrayList<String> imAccounts = new ArrayList<String>();
    ArrayList<Address> addresses = new ArrayList<VCardParser.Address>();
    ArrayList<Organization> organizations = new ArrayList<VCardParser.Organization>();

    /**
     * A null or malformed string leaves the default empty values, because parse catches and logs
     * the failure.
     */
    public VCardParser(String s) {
        parse(s);
    }

    /**
     * Returns true for any input, including text from which nothing was parsed.
     */
    public boolean isValid() {
        return true;
    }

    void parse(String s) {
        Log.e("VCardParser", "s=" + s);
        try {
            // Lines are split on "\n" only, so CRLF input leaves a trailing "\r" on each value;
            // getName strips it, the other fields keep it.
            String[] splits = s.split("\n");

            for (String line : splits) {
                // Each line is matched by its property-name prefix, and only the first matching
                // branch runs; lines with no listed prefix are ignored.
                if (line.startsWith("VERSION")) {
                    this.version = line.substring(line.indexOf(":") + 1);
                } else if (line.startsWith("FN")) {
                    // decodeCharset returns its argument unchanged, so CHARSET and plain FN lines
                    // both yield the text after the last ':'.
                    if (line.indexOf("CHARSET") >= 0) {
                        this.name = decodeCharset(line.substring(line
                                .lastIndexOf(":") + 1));
                    } else {
                        this.name = line.substring(line.lastIndexOf(":") + 1);
                    }
                } else if (line.startsWith("TEL")) {
                    // A line without ';' gives indexOf -1 and is stored whole, e.g. "TEL:123"
                    // stays "TEL:123", from which getPhone still extracts "123".
                    this.phones.add(line.substring(line.indexOf(";") + 1));
                } else if (line.startsWith("EMAIL")) {
                    this.emails.add(line.substring(line.lastIndexOf(":") + 1));
                } else if (line.startsWith("ADR")) {
                    Address address = parseAddress(line.substring(line
                            .lastIndexOf(":") + 1));
                    this.addresses.add(address);
                } else if (line.startsWith("ORG")) {
                    Organization organization = parseOrganization(line
                            .substring(line.lastIndexOf(":") + 1));
                    this.organizations.add(organization);
                } else if (line.startsWith("TITLE")) {
                    this.titles.add(line.substring(line.lastIndexOf(":") + 1));
                } else if (line.startsWith("URL")) {
                    // URL takes the text after the first ':' rather than the last, so a value
                    // containing ':' survives, e.g. "URL:a:b" yields "a:b".
                    this.websites.add(line.substring(line.indexOf(":") + 1));
                } else if (line.startsWith("AUTHOR")) {
                    this.author = line.substring(line.lastIndexOf(":") + 1);
                } else if (line.startsWith("X-IS-IM")) {
                    this.imAccounts
                            .add(line.substring(line.lastIndexOf(":") + 1));
                }
            }
        } catch (Exception e) {
            // An exception, such as from a null input at split, ends the loop; fields parsed
            // before it are kept.
            Logger.error("VcardParser",
                            "VcardParser exception, errmsg=" + e.getMessage());
        }
    }

    String decodeCharset(String str) {
        return str;
    }

    Address parseAddress(String s) {
        Address address = new Address();
        try {
            // ADR components are, by position: post office box (unused), extended, street,
            // locality, region, postal code, country. The split keeps trailing empty strings,
            // so "a;b;c;d;e;f;" yields 7 parts.
            String[] splits = s.split(";", -1);

            // With fewer than 7 parts the pieces are joined in reverse order into extra only, e.g.
            // "a;b;c" gives extra "cba" and leaves the other fields empty.
            if (splits.length < 7) {
                String unmatch = "";
                for (int i = splits.length - 1; i >= 0; i--) {
                    unmatch += splits[i];
                }
                address.extra = unmatch;
            } else {
                // Index 0 is skipped, and any parts after index 6 are ignored.
                address.country = splits[6];
                address.postalCode = splits[5];
                address.province = splits[4];
                address.city = splits[3];
                address.street = splits[2];
                address.extra = splits[1];
            }
        } catch (Exception e) {

        }
        return address;
    }

    Organization parseOrganization(String s) {
        Organization organization = new Organization();
        try {
            // Without a negative limit, trailing empty parts are dropped, so "Acme;;" yields one
            // part and only the name is set.
            String[] splits = s.split(";");

            // With fewer than 3 parts, the first is the name and a second the department, e.g.
            // "Acme;Sales".
            if (splits.length < 3) {
                organization.name = splits[0];
                if (splits.length > 1) {
                    organization.department = splits[1];
                }
            } else {
                // name
                organization.name = splits[0];
                // depart
                organization.department = splits[1];
                // title
                organization.title = splits[2];
            }
        } catch (Exception e) {

        }
        return organization;
    }

    /**
     * Every field defaults to "", so getAddress can concatenate them without null checks.
     */
    class Address {
        public String country = "";
        // 省份，自治区会放到这个字段
        public String province = "";
        // 市
        public String city = "";
        public String street = "";
        // 还有后面的剩下部分
        public String extra = "";
        public String postalCode = "";
    }

    class Organization {
        public String name = "";
        public String department = "";
        public String title = "";
    }

    /**
     * Trims and removes carriage returns left by the "\n" split; a null name becomes "".
     */
    public String getName() {
        String strName = this.name;
        if (strName == null) {
            strName = "";
        }
        strName = strName.trim();
        return strName.replaceAll("\\r", "");
    }

    public String getPhone() {
        String strPhone = "";
        List<String> p = this.phones;
        // Only the first TEL entry is used, taking its text after the last ':', e.g. "CELL:123"
        // gives "123"; with no phones the result is "".
        if (!CollectionUtils.isEmpty(p)) {
            String tmp = p.get(0);
            if (tmp.indexOf(":") != -1) {
                String[] items = tmp.split(":");
                tmp = items[items.length - 1];
            }
            strPhone = tmp;
        }
        return strPhone;
    }

    public String getAddress() {
        String address = "";
        try {
            // With no addresses get(0) throws and the catch returns ""; otherwise the first
            // address is joined without separators or postalCode.
            Address a = this.addresses.get(0);
            address = a.country + a.province + a.city + a.street + a.extra;
        } catch (Exception e) {

        }
        return address;
    }

    public String getOrganization() {
        String org = "";
        try {
            for (int i = 0; i < this.organizations.size(); i++) {
                Organization o = this.organizations.get(i);
                // Names of two characters or fewer are skipped, e.g. "AB" is passed over for a
                // later "Acme"; if none qualifies the result is "".
                if (o.name != null && o.name.length() > 2) {
                    org = o.name;
                    break;
                }
            }
        } catch (Exception e) {

        }
        return org;
    }

    public String toPackedString() {
        // If a put throws, the exception is logged and the partly filled object is still
        // serialized.
        JsonObjectWrapper json = new JsonObjectWrapper();
        try {
            json.put("name", (Object) getName());
            json.put("phone", buildPhones());
            json.put("mail", buildEmails());
            json.put("dep", buildOrganizations());
            json.put("addr", buildAddresses());
            json.put("social", buildImAccounts());
            json.put("birthday", buildBirthdays());
            json.put("website", buildWebsites());
        } catch (Exception e) {
            com.talnodex.log.Logger.error("VcardParser",
                            "pack exception, errmsg=" + e.getMessage());
        }
        return json.toString();
    }

    private JsonArrayWrapper buildPhones() {
        JsonArrayWrapper json = new JsonArrayWrapper();
        try {
            for (int i = 0; i < this.phones.size(); i++) {
                JsonObjectWrapper each = new JsonObjectWrapper();
                // type is the text before the last ':', e.g. "CELL:123" gives type "CELL" and
                // value "123"; FAX is checked before CELL, anything else gets the generic label.
                // An entry with no ':' makes substring throw, and the catch drops it and every
                // later phone.
                String type = this.phones.get(i).substring(0,
                        this.phones.get(i).lastIndexOf(":"));
                if (type.contains("FAX"))
                    each.put(
                            StringResources.getString(R.string.chuanzhen),
                            (Object) this.phones.get(i).substring(
                                    this.phones.get(i).lastIndexOf(":") + 1));
                else if (type.contains("CELL"))
                    each.put(
                            StringResources.getString(R.string.yidongdianhua),
                            (Object) this.phones.get(i).substring(
                                    this.phones.get(i).lastIndexOf(":") + 1));
                else
                    each.put(
                            StringResources.getString(R.string.dianhua),
                            (Object) this.phones.get(i).substring(
                                    this.phones.get(i).lastIndexOf(":") + 1));
                json.add(each);
            }
        } catch (Exception e) {

        }
        return json;
    }

    private JsonArrayWrapper buildEmails() {
        JsonArrayWrapper json = new JsonArrayWrapper();
        try {
            for (int i = 0; i < this.emails.size(); i++) {
                JsonObjectWrapper each = new JsonObjectWrapper();
                each.put(
                        StringResources.getString(R.string.gongzuoyouxiang),
                        (Object) this.emails.get(i));
                json.add(each);
            }
        } catch (Exception e) {

        }
        return json;
    }

    private JsonArrayWrapper buildOrganizations() {
        JsonArrayWrapper json = new JsonArrayWrapper();
        try {
            for (int i = 0; i < this.organizations.size(); i++) {
                Organization o = this.organizations.get(i);
                JsonObjectWrapper each = new JsonObjectWrapper();
                // Each entry holds a fixed label plus department and title; the organization name
                // is not written.
                each.put("label", (Object) StringResources.getString(R.string.bumen));
                each.put(StringResources.getString(R.string.bumen), (Object) o.department);
                each.put(StringResources.getString(R.string.zhiwei), (Object) o.title);
                json.add(each);
            }
        } catch (Exception e) {

        }
        return json;
    }

    private JsonArrayWrapper buildAddresses() {
        JsonArrayWrapper json = new JsonArrayWrapper();
        try {
            for (int i = 0; i < this.addresses.size(); i++) {
                Address a = this.addresses.get(i);
                JsonObjectWrapper each = new JsonObjectWrapper();
                // Country is left out of the packed address, although getAddress includes it.
                each.put("label", (Object) StringResources.getString(R.string.dizhi));
                each.put(StringResources.getString(R.string.sheng), (Object) a.province);
                each.put(StringResources.getString(R.string.shi), (Object) a.city);
                each.put(StringResources.getString(R.string.jiedao1), (Object) a.street);
                each.put(StringResources.getString(R.string.jiedao2), (Object) a.extra);
                each.put(StringResources.getString(R.string.youbian), (Object) a.postalCode);
                json.add(each);
            }
        } catch (Exception e) {

        }
        return json;
    }

    private JsonArrayWrapper buildWebsites() {
        JsonArrayWrapper json = new JsonArrayWrapper();
        try {
            for (int i = 0; i < this.websites.size(); i++) {
                JsonObjectWrapper each = new JsonObjectWrapper();
                each.put(
                        StringResources.getString(R.string.gongsiwangzhan),
                        (Object) this.websites.get(i));
                json.add(each);
            }
        } catch (Exception e) {

        }
        return json;
    }

    private JsonArrayWrapper buildBirthdays() {
        // Always an empty array, since parse reads no birthday property.
        return new JsonArrayWrapper();
    }

    private JsonArrayWrapper buildImAccounts() {
        JsonArrayWrapper json = new JsonArrayWrapper();
        try {
            for (int i = 0; i < this.imAccounts.size(); i++) {
                JsonObjectWrapper each = new JsonObjectWrapper();
                // Every IM account is written under the same literal key, one object per account.
                each.put("QQ", (Object) this.imAccounts.get(i));
                json.add(each);
            }
        } catch (Exception e) {

        }
        return json;
    }
}
