/*
 * Models a smart-message card as a CardBase header plus a CardContent body holding the head, the
 * buttons and a CardBody with title, image, text, signature and form rows. A card is built from a
 * stored MessageRecord (copying columns, parsing the ext and content JSON and resolving the
 * sender's avatar), from a bare content JSON string, or from a full card JSON whose "oa" value
 * replaces the content. The overridden getType falls back to the content's type when the header
 * type is 0, and it drives every type check, isSupported and the display text. saveCard writes the
 * current content back through CardManager, keyed by the card code.
 */
package com.talnodex.im.smartmessage.card.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.provider.SmartMessageProviderRegistry;
import com.talnodex.log.Logger;
import com.talnodex.util.JsonUtil;
import com.talnodex.util.NoProguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SmartCard extends CardBase {

    /**
     * Starts as an empty body, so a card made with the no-arg constructor has content; setContent
     * still accepts null, and the record constructor can leave it null.
     */
    private CardContent content = new CardContent();

    public SmartCard() {
    }

    /**
     * Copies one stored row into a card; a failure to parse the content must not stop
     * construction, so it falls back to an empty CardContent.
     */
    public SmartCard(MessageRecord messageRecord) {
        setDetailId(messageRecord.getDetailId());
        setAction(messageRecord.getAction());
        setCode(messageRecord.getCode());
        setCreateOn(messageRecord.getCreateon());
        // A blank ext string keeps this empty HashMap; otherwise Gson builds an untyped Map from
        // the JSON.
        Map ext = new HashMap();
        if (!TextUtils.isEmpty(messageRecord.getExt())) {
            Gson gson = new Gson();
            ext = gson.fromJson(messageRecord.getExt(), Map.class);
        }
        Integer cardType = messageRecord.getType();
        setExt(ext);
        setType(cardType);
        setMsgtype(messageRecord.getMsgtype());
        setUid(messageRecord.getUid());
        if (!TextUtils.isEmpty(messageRecord.getUid())) {
            String uid = messageRecord.getUid();
            // A portrait starting with "http" (https included) is used as is, and any other
            // non-empty value is prefixed with ApiUrls.getBaseUrl(), e.g. "/img/a.png" becomes the
            // base URL plus "/img/a.png". An unknown UID or an empty image leaves senderHeadUrl
            // unset.
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, uid);
            if (employee != null) {
                String portrait = employee.getImage();
                if (!TextUtils.isEmpty(portrait)) {
                    if (portrait.startsWith("http")) {
                        setSenderHeadUrl(portrait);
                    } else {
                        setSenderHeadUrl(ApiUrls.getBaseUrl() + portrait);
                    }
                }
            }
        }
        setSec(messageRecord.getSec());
        setWork(messageRecord.getWork());
        setIsRead(messageRecord.getIsRead());
        setIsDetailRead(messageRecord.getIsDetailRead());
        setIsVisiable(messageRecord.getIsVisiable());
        setIsValidate(messageRecord.getIsValidate());
        Gson gson = new Gson();
        try {
            // Gson returns null for a null or empty string, so the content can end up null here,
            // and getType checks for that; malformed JSON throws instead and is replaced by an
            // empty CardContent.
            setContent(gson.fromJson(messageRecord.getContent(), CardContent.class));
        } catch (Exception e) {
            e.printStackTrace();
            setContent(new CardContent());
        }
        setOperateAction(messageRecord.getOperateAction());
        setRevoke(messageRecord.getRevoke());
    }


    public CardContent getContent() {
        return content;
    }

    public void setContent(CardContent content) {
        this.content = content;
    }

    /**
     * Only the content is serialized and written, so header changes such as read or revoke state
     * are not passed to updateCardStatus.
     */
    public void saveCard() {
        Gson gson = new Gson();
        CardManager.updateCardStatus(getCode(), gson.toJson(getContent()));
    }

    /**
     * Never returns null: any parse exception is logged under "imcard", and a null or failed
     * result becomes an empty CardContent.
     */
    public static CardContent parseContent(String content) {
        CardContent cardContent = null;
        try {
            cardContent = JsonUtil.fromJson(content, CardContent.class);
        } catch (Exception e) {
            Logger.error("imcard", Log.getStackTraceString(e));
        }
        if (cardContent == null) {
            cardContent = new CardContent();
        }
        return cardContent;
    }

    /**
     * Builds a card with no header data, so its header type is 0 and getType reports the content's
     * type.
     */
    public static SmartCard fromContent(String content) {
        SmartCard card = new SmartCard();
        card.setContent(parseContent(content));
        return card;
    }

    /**
     * Maps the whole text to a SmartCard, then, if the top level has an "oa" key, parses that
     * value's text as CardContent and uses it in place of the card's own content.
     */
    public static SmartCard parseCard(String json) {
        SmartCard card = null;
        CardContent content = null;
        try {
            // Building the JSONObject first makes invalid JSON throw before any mapping, so card
            // stays null and an empty SmartCard is returned.
            JSONObject jsonObject = new JSONObject(json);
            card = JsonUtil.fromJson(json, SmartCard.class);
            if (jsonObject.has("oa")) {
                content = JsonUtil.fromJson(jsonObject.optString("oa"), CardContent.class);
            }
        } catch (Exception e) {
            Logger.error("imcardentity", Log.getStackTraceString(e));
        }
        // If only the "oa" parse fails, the card keeps the content mapped from the full JSON; an
        // "oa" content is dropped when the card itself could not be built.
        if (card == null) {
            card = new SmartCard();
        } else if (content != null) {
            card.setContent(content);
        }
        return card;
    }

    public static String toJson(SmartCard card) {
        return JsonUtil.toJson(card);
    }

    /**
     * Unsupported types get an upgrade prompt. Supported ones get "[分享了" + label + "]", where the
     * default label 日程 covers every unlisted type, e.g. type 14 gives "[分享了日程]", 6 gives "[分享了日志]"
     * and 13 gives "[分享了审批]".
     */
    public String getDisplayText() {
        String shownCardInfo = "";
        int type = getType();
        if (isSupported()) {
            StringBuilder displayText = new StringBuilder("[分享了");
            switch (type) {
                default:
                    displayText.append("日程");
                    break;
                case 6:
                    displayText.append("日志");
                    break;
                case 5:
                    displayText.append("公告");
                    break;
                case 10002:
                    displayText.append("模板");
                    break;
                case 13:
                    displayText.append("审批");
                    break;
            }
            displayText.append("]");
            shownCardInfo = displayText.toString();
        } else {
            shownCardInfo = "[新卡片消息,请升级后查看]";
        }
        return shownCardInfo;
    }

    /**
     * 类型为0时取卡片内容中的类型
     */
    @Override
    public int getType() {
        int type = super.getType();
        // Example: header type 0 with content type 5 returns 5, while a non-zero header type such
        // as 13 wins over any content type.
        if (type == 0 && getContent() != null) {
            type = getContent().getType();
        }
        return type;
    }

    /**
     * Types above 10000, such as 10002 or 10006, count as custom; 10000 itself does not.
     */
    public boolean isCustomType() {
        return getType() > 10000;
    }

    public boolean isSupported() {
        // The result depends on which types are registered with the registry singleton at call
        // time, not on SmartMessageHelper.isKnownType.
        SmartMessageProviderRegistry registry = SmartMessageProviderRegistry.getInstance();
        return registry.supportsType(getType());
    }

    /**
     * Checked against the type getType reports, e.g. 23 gives true and 9 gives false.
     */
    public boolean isCalendarType() {
        int type = getType();
        return 1 == type || 2 == type
                || 3 == type || 4 == type
                || 10 == type || 14 == type
                || 15 == type || 16 == type
                || 17 == type || 18 == type
                || 23 == type || 20 == type;
    }

    public boolean isNoticeType() {
        return 5 == getType();
    }

    public boolean isLogType() {
        return 6 == getType();
    }

    public boolean isApprovalType() {
        return 13 == getType();
    }

    public boolean isTemplateType() {
        return 10002 == getType();
    }

    public boolean isTypeSeven() {
        return 7 == getType();
    }

    public boolean isTypeEight() {
        return 8 == getType();
    }


    /**
     * Gson maps fields by name, so message_url, pc_message_url and icon_text are the JSON keys,
     * and renaming a field changes what is read and written.
     */
    @NoProguard
    public static class CardContent {

        public static final String VISIABLE = "1";//可见
        public static final String GONE = "2";//不可见
        private String head;//头部显示字段
        private String detailId;//详情跳转link
        private String message_url;//移动详情
        private String pc_message_url;//电脑url
        private int showDetail;//是否显示查看详情
        private int showUnRead;

        private String btnResult;
        private String btn2Text;//第二个按钮文字
        private String btn2Status;

        private String btn1Status;
        private String btn1Text;//第一个按钮文字
        private CardBody body;

        /**
         * These resource ints are ordinary fields, so the Gson call in saveCard writes them along
         * with the rest of the content.
         */
        private int headBackgroundRes;//头部布局背景色
        private int btn1BackgroundRes;//第一个按钮布局背景色
        private int btn2BackgroundRes;//第二个按钮布局背景色

        private int type;
        private Map ext;
        private String openMode;
        private String displayMode;
        private int layoutType;


        public void setOpenMode(String openMode) {
            this.openMode = openMode;
        }

        public void setDisplayMode(String displayMode) {
            this.displayMode = displayMode;
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        public Map getExt() {
            return ext;
        }

        public void setExt(Map ext) {
            this.ext = ext;
        }

        public int getShowDetail() {
            return showDetail;
        }

        public void setShowDetail(int showDetail) {
            this.showDetail = showDetail;
        }

        public String getBtnResult() {
            return btnResult;
        }

        public void setBtnResult(String btnResult) {
            this.btnResult = btnResult;
        }

        public String getBtn2Text() {
            return btn2Text;
        }

        public void setBtn2Text(String btn2Text) {
            this.btn2Text = btn2Text;
        }


        public String getBtn1Status() {
            return btn1Status;
        }

        public void setBtn1Status(String btn1Status) {
            this.btn1Status = btn1Status;
        }

        public String getBtn2Status() {
            return btn2Status;
        }

        public void setBtn2Status(String btn2Status) {
            this.btn2Status = btn2Status;
        }


        public String getBtn1Text() {
            return btn1Text;
        }

        public void setBtn1Text(String btn1Text) {
            this.btn1Text = btn1Text;
        }

        public String getDetailId() {
            return detailId;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * When Gson deserializes, it calls this no-arg constructor, so keys absent from the JSON
         * keep these empty defaults; an explicit JSON null still overwrites them.
         */
        public CardContent() {
            head = "";
            detailId = "";
            message_url = "";
            pc_message_url = "";
            body = new CardBody();
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getMessageUrl() {
            return message_url;
        }

        public CardBody getBody() {
            return body;
        }

        public void setBody(CardBody body) {
            this.body = body;
        }

        /**
         * Follows the same default rule as CardContent: missing keys leave empty strings, an empty
         * signature and icon text, and empty mutable lists.
         */
        public static class CardBody {

            private String title;
            private String image;
            private String content;
            private CardSignature signature;
            private IconText icon_text;
            private List<FormField> form;
            private List<String> tags;

            public CardBody() {
                title = "";
                image = "";
                content = "";
                icon_text = new IconText();
                signature = new CardSignature();
                form = new ArrayList<FormField>();
                tags = new ArrayList<String>();
            }

            public String getTitle() {
                return this.title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return this.image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getContent() {
                return this.content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public CardSignature getSignature() {
                return this.signature;
            }

            public void setSignature(CardSignature signature) {
                this.signature = signature;
            }

            public List<FormField> getForm() {
                return this.form;
            }

            public void setForm(List<FormField> form) {
                this.form = form;
            }

            /**
             * One key/value row of the body's form; both parts default to empty strings.
             */
            public static class FormField {
                private String key;
                private String value;

                public FormField() {
                    key = "";
                    value = "";
                }

                public String getKey() {
                    return this.key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getValue() {
                    return this.value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }

            /**
             * Author and date line of the body; both start as empty strings, and only the author
             * has a getter.
             */
            public static class CardSignature {
                private String author;
                private String date;

                public CardSignature() {
                    author = "";
                    date = "";
                }

                public String getAuthor() {
                    return this.author;
                }

                public void setAuthor(String author) {
                    this.author = author;
                }

                public void setDate(String date) {
                    this.date = date;
                }
            }

            public static class IconText {
                private String icon;
                private String text;

                public IconText() {
                    icon = "";
                    text = "";
                }
            }
        }

    }
}
