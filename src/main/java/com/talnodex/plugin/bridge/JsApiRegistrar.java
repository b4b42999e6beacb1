/*
 * Registers the native API that a web page calls through JsBridge: each API name maps to a
 * CallbackProvider that builds a new JsBridge.Callback for every call. Handlers built with false
 * answer later through respond, respondWith or fail, from a dialog listener, a worker thread or an
 * HTTP handler; most of the others return their result from handle. State shared across handlers
 * is the host activity, used for dialogs, toasts and intents; the bridge, kept for printing; and
 * one preloader dialog that showPreloader opens and closes for the preloader calls and
 * online.text.
 */
package com.talnodex.plugin.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.InviteFriend;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.enterprisefunctionmanager.EnterpriseFunctionManagerActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.contacts.detail.CustomerContactDetailActivity;
import com.talnodex.data.UserCache;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.db.entity.ScheduleTemplateDetail;
import com.talnodex.duang.DuangSendActivity;
import com.talnodex.entity.RequestInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.geo.PhotoRecordWriter;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.lib.common.utils.ChannelUtil;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.http.handler.BaseHttpResponseHandler;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.localdata.DeviceIdResolver;
import com.talnodex.plugin.localdata.PluginLocalDataUtils;
import com.talnodex.plugin.bridge.model.ParamActionSheet;
import com.talnodex.plugin.bridge.model.ParamCheckboxDialog;
import com.talnodex.plugin.bridge.model.ParamContentDialog;
import com.talnodex.plugin.bridge.model.ParamCustomerImage;
import com.talnodex.plugin.bridge.model.ParamDatePicker;
import com.talnodex.plugin.bridge.model.ParamDetailDraft;
import com.talnodex.plugin.bridge.model.ParamDraft;
import com.talnodex.plugin.bridge.model.ParamDuration;
import com.talnodex.plugin.bridge.model.ParamFunctionCall;
import com.talnodex.plugin.bridge.model.ParamKeyValue;
import com.talnodex.plugin.bridge.model.ParamLogQuery;
import com.talnodex.plugin.bridge.model.ParamMessageBox;
import com.talnodex.plugin.bridge.model.ParamMethod;
import com.talnodex.plugin.bridge.model.ParamMethodArgs;
import com.talnodex.plugin.bridge.model.ParamNamedCall;
import com.talnodex.plugin.bridge.model.ParamName;
import com.talnodex.plugin.bridge.model.ParamShare;
import com.talnodex.plugin.bridge.model.ParamSubTitle;
import com.talnodex.plugin.bridge.model.ParamTemplate;
import com.talnodex.plugin.bridge.model.ParamTemplateSubmit;
import com.talnodex.plugin.bridge.model.ParamText;
import com.talnodex.plugin.bridge.model.ParamTitle;
import com.talnodex.plugin.template.JsonConverter;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.plugin.template.data.TemplateDto;
import com.talnodex.product.activity.ProductDetailActivity;
import com.talnodex.request.UploadManager;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.userdefined.daily.DailyPresenter;
import com.talnodex.usercenter.activity.TodayTaskRewardActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.print.PrinterFactory;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册JS-API
 */
public class JsApiRegistrar implements UploadManager.UploadListener {
    /**
     * Tag for Logger output: warnings from internal.data.call and usertrack, and errors in the
     * crmProject:detail route.
     */
    private static final String TAG = JsApiRegistrar.class.getSimpleName();

    /**
     * Host activity for every dialog, toast, vibrator lookup and startActivity here. It is
     * package-private so AlertHandler and ConfirmHandler reach it through their factory's
     * registrar field.
     */
    Activity activity;
    /**
     * Preloader currently owned by this registrar, or null. Only showPreloader assigns it, and it
     * closes the showing one before opening another, so at most one preloader from here is on
     * screen.
     */
    private Dialog loadingDialog;

    /**
     * Only stores the activity; no API exists on any bridge until registerHandlers is called.
     */
    public JsApiRegistrar(Activity activity) {
        this.activity = activity;
    }

    /**
     * Bridge given to registerHandlers; it is null before that call, and printHtml reads it to get
     * the web view to print.
     */
    private JsBridge bridge;

    /**
     * Binds every API name to a provider on the given bridge and keeps the bridge. Each
     * createCallback ignores seqNo and returns a new callback object, so per-call fields such as a
     * picker's date format or the modal's dialog belong to one call only.
     */
    public void registerHandlers(JsBridge jsBridge) {
        this.bridge = jsBridge;
        // Stores a string preference under the given name and returns null; the argument must be
        // non-null.
        bridge.register("util.localStorage.setItem", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamKeyValue>(true) {
                    @Override
                    protected JSONObject handle(ParamKeyValue arg) {
                        PreferenceUtil.putString(arg.getName(), arg.getValue());
                        return null;
                    }
                };
            }
        });

        // Reads a preference and answers {"value": ...}. A missing key reads as an empty string,
        // so an absent key and a stored empty value look the same to the page. Built with false,
        // it calls respond itself and then returns null.
        bridge.register("util.localStorage.getItem", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamName>(false) {
                    @Override
                    protected JSONObject handle(ParamName name) {
                        String ret = PreferenceUtil.getString(name.getName(), "");
                        JSONObject o = new JSONObject();
                        try {
                            o.put("value", ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respond(o);
                        return null;
                    }
                };
            }
        });

        // Deletes the preference with the given name through PreferenceUtil.remove; nothing is
        // returned.
        bridge.register("util.localStorage.removeItem", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamName>(true) {
                    @Override
                    protected JSONObject handle(ParamName name) {
                        PreferenceUtil.remove(name.getName());
                        return null;
                    }
                };
            }
        });

        // Calls PreferenceUtil.clear with no key; afterwards getItem reads an empty string for
        // anything that was cleared.
        bridge.register("util.localStorage.clear", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<Void>(true) {
                    @Override
                    protected JSONObject handle(Void absent) {
                        PreferenceUtil.clear();
                        return null;
                    }
                };
            }
        });

        // Shows the argument's text as a long toast on the host activity.
        bridge.register("device.notification.toast", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamSubTitle>(true) {
                    @Override
                    protected JSONObject handle(ParamSubTitle arg) {
                        Toast toast = Toast.makeText(activity, arg.getText(), Toast.LENGTH_LONG);
                        // The instanceof test holds for any non-null toast, so the toast is shown
                        // through VdsAgent.showToast; dialogs and builders below use the same
                        // pattern.
                        if(toast instanceof Toast){ VdsAgent.showToast(toast); } else { toast.show(); }
                        return null;
                    }
                };
            }
        });

        // Returns a fixed ability string and the current server URL from ApiUrls directly from
        // handle.
        bridge.register("runtime.info", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<Void>(true) {
                    @Override
                    protected JSONObject handle(Void absent) {
                        JSONObject o = new JSONObject();
                        try {
                            o.put("ability", "0.0.1");
                            o.put("serverUrl", ApiUrls.getServerUrl());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return o;
                    }
                };
            }
        });

        // Vibrates for the requested milliseconds. It falls back to 500 when the argument is
        // missing or its duration is zero or negative: a duration of 200 vibrates for 200 ms,
        // while 0 or -5 vibrates for 500 ms.
        bridge.register("device.notification.vibrate", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamDuration>(true) {
                    @Override
                    protected JSONObject handle(ParamDuration arg) {
                        int duration = 500;
                        if (arg != null && arg.getDuration() > 0) {
                            duration = arg.getDuration();
                        }

                        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(duration);
                        return null;
                    }
                };
            }
        });

        // Alert and confirm use named factory classes instead of inline providers; both disable
        // DialogStateManager while their dialog is open.
        bridge.register("device.notification.alert", new AlertHandlerFactory(this));

        bridge.register("device.notification.confirm", new ConfirmHandlerFactory(this));

        // Shows a native text prompt and answers buttonIndex plus whatever text is in the field,
        // for either button. The argument needs at least two button labels: index 1 labels the
        // positive button and index 0 the negative one.
        bridge.register("device.notification.prompt", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamMessageBox>(false) {
                    // Packs the pressed button's index and the field text into one object and
                    // sends it through respond.
                    private void respondWithValue(int button, String value) {
                        JSONObject o = new JSONObject();
                        try {
                            o.put("buttonIndex", button);
                            o.put("value", value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respond(o);
                    }

                    @Override
                    protected JSONObject handle(ParamMessageBox msgBox) {
                        final EditText input = new EditText(activity);
                        input.setSingleLine(true);
                        // Characters the input refuses: the single quote and the double quote.
                        final List<Character> forbidden = new ArrayList<Character>();
                        forbidden.add('\'');
                        forbidden.add('\"');
                        // If any character in an inserted chunk is forbidden, the whole chunk is
                        // rejected: returning an empty string drops the edit, and returning null
                        // keeps it. Typing ab and then pasting c"d leaves ab, not abcd.
                        input.setFilters(new InputFilter[]{
                                new InputFilter() {
                                    @Override
                                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                        for (int i = start; i < end; ++i) {
                                            if (forbidden.contains(source.charAt(i))) {
                                                return "";
                                            }
                                        }
                                        return null;
                                    }
                                }
                        });

                    	// Not cancelable, so the back key does nothing and the prompt ends only
                    	// through one of its two buttons, and each button sends an answer.
                    	AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(msgBox.getTitle())
                                .setCancelable(false)
                                .setMessage(msgBox.getMessage())
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setView(input)
                                .setPositiveButton(msgBox.getButtonLabels()[1], new DialogInterface.OnClickListener() {

                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        dialog.dismiss();
                                        // Positive button: answers buttonIndex 1 with the current
                                        // field text after closing the dialog.
                                        respondWithValue(1, input.getText().toString());
                                    }
                                })
                                .setNegativeButton(msgBox.getButtonLabels()[0], new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        dialog.dismiss();
                                        // Negative button: answers buttonIndex 0, and still sends
                                        // the field text.
                                        respondWithValue(0, input.getText().toString());
                                    }
                                });
                        if(builder instanceof AlertDialog.Builder){VdsAgent.showAlertDialogBuilder(builder);}else { builder.show(); }
                        return null;
                    }
                };
            }
        });

        // Custom dialog with a title, a message, a list of checkboxes, a single-line input and two
        // buttons. Either button answers buttonIndex, the input text and an array of checkbox
        // states in the same order as the request's checkbox items.
        bridge.register("device.notification.promptWithCheckbox", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamCheckboxDialog>(false) {
                    // Sends {"buttonIndex", "value", "checkbox"}, where checkbox is the array
                    // built by toJsonArray.
                    private void respondWithCheckbox(int button, String value, JSONArray checkbox) {
                        JSONObject o = new JSONObject();
                        try {
                            o.put("buttonIndex", button);
                            o.put("value", value);
                            o.put("checkbox", checkbox);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respond(o);
                    }


                    @Override
                    protected JSONObject handle(ParamCheckboxDialog arg) {
                        // No title bar and no closing by touching outside, so the layout's own
                        // buttons are meant to end the dialog.
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCanceledOnTouchOutside(false);

                        View contentView = View.inflate(activity, R.layout.dialog_prompt_checkbox, null);
                        dialog.setContentView(contentView);

                        // Title and message are set only when non-empty; otherwise the layout's
                        // text for those views stays as it is.
                        if (!TextUtils.isEmpty(arg.getTitle())) {
                            ((TextView) contentView.findViewById(R.id.title)).setText(arg.getTitle());
                        }

                        if (!TextUtils.isEmpty(arg.getMessage())) {
                            ((TextView) contentView.findViewById(R.id.message)).setText(arg.getMessage());
                        }

                        // Keeps the created boxes in request order so the response array lines up
                        // with the input: the third item's state is at index 2. An item with an
                        // empty display still gets a box, just without a label.
                        final List<CheckBox> checkboxes = new ArrayList<CheckBox>();
                        if (!CollectionUtils.isEmpty(arg.getCheckbox())) {
                            LinearLayout checkboxContainer = (LinearLayout) contentView.findViewById(R.id.checkbox_container);
                            for (ParamCheckboxDialog.CheckboxItem checkboxItem : arg.getCheckbox()) {
                                CheckBox checkBox = new CheckBox(activity);
                                if (!TextUtils.isEmpty(checkboxItem.getDisplay())) {
                                    checkBox.setText(checkboxItem.getDisplay());
                                }
                                checkboxContainer.addView(checkBox);
                                checkboxes.add(checkBox);
                            }
                        }

                        // The input view comes from the layout; the placeholder becomes its hint
                        // only when it is non-empty.
                        final EditText input = (EditText) contentView.findViewById(R.id.input);
                        input.setSingleLine(true);

                        if (!TextUtils.isEmpty(arg.getPlaceholder())) {
                            input.setHint(arg.getPlaceholder());
                        }

                        // The left view is the negative button, labelled with label 0 and
                        // answering 0; the right view is the positive button, labelled with label
                        // 1 and answering 1. The request must therefore carry at least two labels.
                        TextView negativeTv = (TextView) contentView.findViewById(R.id.tv_left_button);
                        TextView positiveTv = (TextView) contentView.findViewById(R.id.tv_right_button);

                        negativeTv.setText(arg.getButtonLabels()[0]);
                        positiveTv.setText(arg.getButtonLabels()[1]);

                        negativeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                dialog.dismiss();
                                respondWithCheckbox(0, input.getText().toString(), toJsonArray(checkboxes));
                            }
                        });
                        positiveTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                dialog.dismiss();
                                respondWithCheckbox(1, input.getText().toString(), toJsonArray(checkboxes));
                            }
                        });

                        if(dialog instanceof Dialog){VdsAgent.showDialog(dialog);}else { dialog.show(); }
                        return null;
                    }

                    // Converts checkbox states into objects holding a string flag: three boxes
                    // with only the middle one ticked give
                    // [{"value":"0"},{"value":"1"},{"value":"0"}]. With no boxes it returns an
                    // empty array, so the checkbox field is always present in the answer.
                    private JSONArray toJsonArray(List<CheckBox> checkboxes) {
                        if (CollectionUtils.isEmpty(checkboxes)) {
                            return new JSONArray();
                        }

                        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
                        for (CheckBox checkbox : checkboxes) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("value", checkbox.isChecked() ? "1" : "0");
                                jsonObjectList.add(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        return new JSONArray(jsonObjectList);
                    }
                };
            }
        });

        // Lists otherButtons as single-choice rows and answers the tapped row's zero-based index.
        // The cancel button, or cancelling the dialog, answers -1.
        bridge.register("device.notification.actionSheet", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamActionSheet>(false) {
                    void respondWithIndex(final int index) {
                        JSONObject o = new JSONObject();
                        try {
                            o.put("buttonIndex", index);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respond(o);
                    }

                    @Override
                    protected JSONObject handle(ParamActionSheet actions) {

                    	// Checked item -1 means no row starts selected. The dialog is cancelable
                    	// so that the cancel listener can report -1.
                    	AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(actions.getTitle()).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                respondWithIndex(-1);
                            }
                        }).setSingleChoiceItems(actions.getOtherButtons(), -1, new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                                // The dismiss call is needed because tapping a row in a
                                // single-choice list does not close the dialog by itself.
                                respondWithIndex(which);
                            }
                        }).setNegativeButton(actions.getCancelButton(), new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // A dialog button closes the dialog on its own, and a button press
                                // does not fire the cancel listener, so -1 is sent only once.
                                respondWithIndex(-1);
                            }
                        });
                        if(builder instanceof AlertDialog.Builder){VdsAgent.showAlertDialogBuilder(builder);}else { builder.show(); }
                        return null;
                    }
                };
            }
        });

        // Shows a dark-themed dialog with a title, text, and an image loaded through GlideHelper
        // with a default placeholder, then answers the pressed button's index. With an empty label
        // array no dialog is built and handle returns without answering.
        bridge.register("device.notification.modal", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamContentDialog>(false) {
                    // Kept as a field so the button listeners can dismiss it; builder.create
                    // assigns it before the dialog is shown, so it is set by the time any button
                    // is pressed.
                    private AlertDialog dialog;

                    @Override
                    protected JSONObject handle(ParamContentDialog arg) {
                        LayoutInflater inflater = (LayoutInflater) 
                                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.plugin_model, null);
                        TextView title = (TextView) layout.findViewById(R.id.modelTitle);
                        title.setText(arg.getTitle());
                        TextView content = (TextView) layout.findViewById(R.id.modelContent);
                        content.setText(arg.getContent());
                        ImageView imageView = (ImageView) layout.findViewById(R.id.modelImage);
                        GlideHelper.with(activity).load(arg.getImage())
                                .placeholder(R.drawable.default_image)
                                .into(imageView);
                        // Label 0 becomes the negative button (buttonIndex 0), and label 1, if
                        // present, the positive button (buttonIndex 1); labels past index 1 are
                        // ignored. A one-label array gives a single-button dialog.
                        if(arg.getButtonLabels().length > 0){
                        	AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                        		AlertDialog.THEME_HOLO_DARK).setCancelable(false)
                        				.setView(layout)
                        				.setNegativeButton(arg.getButtonLabels()[0], new DialogInterface.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                VdsAgent.onClick(this, dialogInterface, which);
                                                dialog.dismiss();
                                                respondWith("buttonIndex", 0);
                                            }
                                        });
                                if (arg.getButtonLabels().length > 1) {
                                    builder.setPositiveButton(arg.getButtonLabels()[1], new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            VdsAgent.onClick(this, dialogInterface, which);
                                            dialog.dismiss();
                                            respondWith("buttonIndex", 1);
                                        }
                                    });
                                }
                                dialog = builder.create();
                                if(dialog instanceof AlertDialog){VdsAgent.showDialog(dialog);}else { dialog.show(); }
                        }
                        return null;
                    }
                };
            }
        });
        // Opens the shared preloader with the given text, replacing any that is showing.
        bridge.register("device.notification.showPreloader", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamText>(true) {
                    @Override
                    protected JSONObject handle(ParamText arg) {

                        showPreloader(true, arg.getText());
                        return null;
                    }
                };
            }
        });

        // Closes the shared preloader if it is showing; with show false the empty text is never
        // used.
        bridge.register("device.notification.hidePreloader", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<Void>(true) {
                    @Override
                    protected JSONObject handle(Void args) {
                        showPreloader(false, "");
                        return null;
                    }
                };
            }
        });

        // Shows a native date picker seeded from value, parsed with the caller's SimpleDateFormat
        // pattern, and answers {"value"} formatted with the same pattern. Unlike the time pickers
        // below, a value that fails to parse is only printed, and the picker opens at the current
        // date.
        bridge.register("biz.util.datepicker", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamDatePicker>(false) {
                    private SimpleDateFormat format;
                    private DatePickerDialog dialog;

                    @Override
                    protected JSONObject handle(ParamDatePicker arg) {
                        format = new SimpleDateFormat(arg.getFormat());
                        Date date = new Date();
                        if (!TextUtils.isEmpty(arg.getValue())) {
                            try {
                                if (!TextUtils.isEmpty(arg.getValue())) {
                                    date = format.parse(arg.getValue());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // DatePicker months are zero-based like Calendar.MONTH, so the values pass
                        // straight through in both directions.
                        dialog = new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Only year, month and day change; the hour, minute and seconds of
                                // the parsed value or of the current time remain, and they appear
                                // in the answer if the pattern includes them.
                                calendar.set(year, month, dayOfMonth);
                                String value = format.format(calendar.getTime());
                                respondWith("value", value);
                                dialog.dismiss();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // Back key and outside touch cannot cancel it. The listener reports
                        // ERROR_USER_CANCELLED if the dialog is cancelled some other way, such as
                        // through its own cancel button.
                        dialog.setCancelable(false);
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                fail("ERROR_USER_CANCELLED");
                            }
                        });
                        if(dialog instanceof DatePickerDialog){VdsAgent.showDialog(dialog);}else { dialog.show(); }
                        return null;
                    }
                };
            }
        });

        // Time picker in 24-hour view, seeded from value parsed with the caller's pattern. Here a
        // value that fails to parse fails the call with ERROR_BAD_ARGUMENT and no dialog opens.
        // The answer keeps the seed's date part and replaces only the hour and minute.
        bridge.register("biz.util.timepicker", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamDatePicker>(false) {
                    private SimpleDateFormat format;
                    private TimePickerDialog dialog;

                    @Override
                    protected JSONObject handle(ParamDatePicker arg) {
                        format = new SimpleDateFormat(arg.getFormat());
                        Date date = new Date();
                        if (!TextUtils.isEmpty(arg.getValue())) {
                            try {
                                if (!TextUtils.isEmpty(arg.getValue())) {
                                    date = format.parse(arg.getValue());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                fail("ERROR_BAD_ARGUMENT");
                                return null;
                            }
                        }
                        // Calendar in the default time zone, the same zone SimpleDateFormat uses
                        // by default, so the fields read back match what was parsed.
                        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                        calendar.setTime(date);
                        dialog = new TimePickerDialog(activity, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                String value = format.format(calendar.getTime());
                                respondWith("value", value);
                                dialog.dismiss();
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        // Same cancel handling as the date picker: only cancelling by other means
                        // reports ERROR_USER_CANCELLED.
                        dialog.setCancelable(false);
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                fail("ERROR_USER_CANCELLED");
                            }
                        });
                        if(dialog instanceof TimePickerDialog){VdsAgent.showDialog(dialog);}else { dialog.show(); }
                        return null;
                    }
                };
            }
        });

        //添加时间日期选择器
        bridge.register("biz.util.datetimepicker", new CallbackProvider() {
            // Combined date and time dialog built from the common_datetime layout, seeded from the
            // parsed value or from now; a value that fails to parse fails with ERROR_BAD_ARGUMENT.
            // Only a confirm button is added, and since the dialog is cancelable, backing out
            // reports ERROR_USER_CANCELLED.
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamDatePicker>(false) {
                    private SimpleDateFormat format;
                    private AlertDialog dialog;

                    @Override
                    protected JSONObject handle(ParamDatePicker arg) {
                        format = new SimpleDateFormat(arg.getFormat());
                        Date date = new Date();
                        if (!TextUtils.isEmpty(arg.getValue())) {
                            try {
                                date = format.parse(arg.getValue());
                            } catch (ParseException e) {
                                e.printStackTrace();
                                fail("ERROR_BAD_ARGUMENT");
                                return null;
                            }
                        }
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        LinearLayout layout = (LinearLayout) activity
                                .getLayoutInflater().inflate(R.layout.common_datetime, null);
                        final DatePicker dp = (DatePicker) layout.findViewById(R.id.datepicker);
                        final TimePicker tp = (TimePicker)layout.findViewById(R.id.timepicker);
                        // Blocking descendant focus keeps the pickers' inner text fields from
                        // taking focus, so values change by scrolling rather than by typing.
                        dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                        tp.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
                        // Sets the initial date with no change listener; the pickers are read only
                        // when the confirm button is pressed.
                        dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
                        tp.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                        tp.setCurrentMinute(calendar.get(Calendar.MINUTE));
                        tp.setIs24HourView(true);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.js_dialog).setTitle(
                                StringResources.getString(R.string.qingxuanze)).setView(layout)
                                .setPositiveButton(StringResources.getString(R.string.queding), new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        // Writes the five picker fields into the seeded calendar,
                                        // so the seed's seconds and milliseconds remain: a seed at
                                        // 10:15:42 changed to 11:30 formats as 11:30:42 if the
                                        // pattern includes seconds.
                                        calendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(),
                                                tp.getCurrentHour(), tp.getCurrentMinute());
                                        String value = format.format(calendar.getTime());
                                        respondWith("value", value);
                                        dialog.dismiss();
                                    }
                                }).setCancelable(true);
                        // Takes the dialog returned by showing the builder, so the cancel listener
                        // is attached after the dialog is already on screen.
                        dialog = !(builder instanceof AlertDialog.Builder) ? builder.show() : VdsAgent.showAlertDialogBuilder(builder);
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                fail("ERROR_USER_CANCELLED");
                            }
                        });
                        return null;
                    }
                };
            }
        });

        // Posts form fields to the given URL and answers with the server's JSON. The url must be
        // non-empty and jsonObj present; otherwise the call fails with a string-resource message.
        // The preloader opens once the post is queued, and UploadResponseHandler closes it.
        bridge.register("online.text", new CallbackProvider() {
			@Override
			public JsBridge.Callback createCallback(int seqNo) {
				return new JsBridge.Callback<ParamFunctionCall>(false) {
					@Override
					protected JSONObject handle(ParamFunctionCall arg) {
						if (arg.getUrl() == null || arg.getUrl().isEmpty()) {
							fail(StringResources.getString(R.string.qingqiudizhibunengweikong));
						} else if (arg.getJsonObj() == null) {
							fail(StringResources.getString(R.string.qingqiushujubunengweikong));
						} else {
							String functionType = arg.getFunctionType();
							RequestParams ps = new RequestParams();
							try {
								// Each top-level key becomes a string request parameter through
								// getString, so {"n":1,"o":{"a":2}} sends n=1 and o as the text
								// {"a":2}. If jsonObj is not a valid JSON object, the exception is
								// printed and the post goes out with no parameters.
								JSONObject jsonObject = new JSONObject(arg.getJsonObj());
								@SuppressWarnings("unchecked")
								Iterator<String> keys = jsonObject.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									ps.put(key, jsonObject.getString(key));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String data = RequestInfo.requestParamsToJson(ps);
							// functionType goes into the handler's callbackId slot and the
							// parameter JSON into requestJson; the handler gets this callback so
							// it can answer the call.
							SOSApplication.getInstance().getHttpClient().post(activity, arg.getUrl(), ps, new UploadResponseHandler(this, functionType, data));
							showPreloader(true, StringResources.getString(R
									.string.zhengzaishangchuan));
						}
						return null;
					}
				};
			}
		});

        // Hands form fields to UploadManager.uploadSync for ApiUrls' upload URL, tagged with
        // functionType, then answers with a success string resource once that call returns. The
        // input checks and the key-to-parameter copy are the same as in online.text.
        bridge.register("offline.text", new CallbackProvider() {
			@Override
			public JsBridge.Callback createCallback(int seqNo) {
				return new JsBridge.Callback<ParamFunctionCall>(false) {
					@Override
					protected JSONObject handle(ParamFunctionCall arg) {
						if (arg.getUrl() == null || arg.getUrl().isEmpty()) {
							fail(StringResources.getString(R.string.qingqiudizhibunengweikong));
						} else if (arg.getJsonObj() == null) {
							fail(StringResources.getString(R.string.qingqiushujubunengweikong));
						} else {
							// 表单功能类型
							String functionType = arg.getFunctionType();
							// 文字参数处理
							RequestParams ps = new RequestParams();

							try {
								JSONObject jsonObject = new JSONObject(arg.getJsonObj());
								@SuppressWarnings("unchecked")
								Iterator<String> keys = jsonObject.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									ps.put(key, jsonObject.getString(key));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							UploadManager uploadManager = new UploadManager(activity);
							// This registrar is the upload listener; its onRequestQueued has an
							// empty body.
							uploadManager.setUploadListener(JsApiRegistrar.this);
							uploadManager.uploadSync(ApiUrls.getUploadUrl(),
									functionType, ps);
							JSONObject o = new JSONObject();
							try {
								o.put("result", StringResources.getString(R.string.caozuochenggong));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							respond(o);
						}

						return null;
					}
				};
			}
		});

        // Requires a non-empty image path, else fails with a string-resource message. It saves a
        // photo record for the customer code and path, opens the record form for that record, and
        // answers with a success string resource.
        bridge.register("offline.image", new CallbackProvider() {
			@Override
			public JsBridge.Callback createCallback(int seqNo) {
				return new JsBridge.Callback<ParamCustomerImage>(true) {
					@Override
					protected JSONObject handle(ParamCustomerImage arg) {
						if (arg.getImagePath() == null || arg.getImagePath().isEmpty()) {
							fail(StringResources.getString(R.string.zhaopianshujuweikong));
						} else {
							// 照片处理
							PhotoRecordWriter recordWriter = new PhotoRecordWriter(activity);
							recordWriter.openPhotoRecordForm(recordWriter.savePhotoRecord(
									arg.getCustomerCode(), arg.getImagePath()));
							JSONObject o = new JSONObject();
							try {
								o.put("result", StringResources.getString(R.string.caozuochenggong));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							respond(o);
						}

						return null;
					}
				};
			}
		});

        // Runs the local data query named by method with its arguments and returns {"data": rows}.
        // If the put throws, a warning is logged and an empty object is returned.
        bridge.register("internal.data.call", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamMethod>(true) {
                    @Override
                    protected JSONObject handle(ParamMethod arg) {
                        JSONArray array = PluginLocalDataUtils.queryPluginData(arg.getMethod(),
                                arg.getArguments());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("data", array);
                        } catch (JSONException e) {
                            Logger.warn(TAG, e.toString());
                        }
                        return jsonObject;
                    }
                };
            }
        });

        // Shares through DensityUtil.share, passing the url in three argument positions and null
        // in two others; nothing is returned.
        bridge.register("biz.util.share", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamShare>(true) {
                    @Override
                    protected JSONObject handle(ParamShare arg) {
                        DensityUtil.share(activity, arg.getTitle(), arg.getUrl(), arg.getContent(), arg.getUrl(), arg.getImage(),
                                null, null, arg.getUrl());
                        return null;
                    }
                };
            }
        });

        // Opens a native page chosen by name, matched case-insensitively, using values from
        // params. A recognised name answers an empty response; an empty, unknown or employee:add
        // name fails with ERROR_BAD_ARGUMENT. Every route except profile:points, profile:invite
        // and enterprise:setting expects a non-null params map.
        bridge.register("biz.util.open", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamNamedCall>(false) {
                    @Override
                    protected JSONObject handle(ParamNamedCall arg) {
                        boolean handled = false;
                        String name = arg.getName();
                        if (!TextUtils.isEmpty(name)) {
                            if (name.equalsIgnoreCase("profile:points")) {
                                handled = true;
                                activity.startActivity(new Intent(activity,
                                        TodayTaskRewardActivity.class));
                            } else if (name.equalsIgnoreCase("profile:invite")) {
                                handled = true;
                                activity.startActivity(new Intent(activity,
                                        InviteFriend.class));
                            } else if (name.equalsIgnoreCase("im:chat")) {
                                handled = true;
                                String deviceId = arg.getParams().get("deviceId");
                                String nickname = arg.getParams().get("nickname");
                                DeviceIdResolver.openChat(activity, deviceId, nickname);
                            } else if (name.equalsIgnoreCase("customer:detail")) {
                                handled = true;
                                String customerCode = arg.getParams().get("customerCode");
                                DeviceIdResolver.openCustomerDetail(activity, customerCode);
                            } else if (name.equalsIgnoreCase("im:personDetail")) {
                            	handled = true;
                            	String deviceId = arg.getParams().get("deviceId");
                            	String empCode = arg.getParams().get("empCode");
                            	// deviceId takes priority over empCode; with neither set, nothing
                            	// opens, but the name still counts as handled.
                            	if(!TextUtils.isEmpty(deviceId)){
                            		DeviceIdResolver.openPersonDetail(activity, deviceId);
                            	}else if(!TextUtils.isEmpty(empCode)){
                            		DeviceIdResolver.openEmployeeDetail(activity, empCode);
                            	}

                            }else if (name.equalsIgnoreCase("employee:add")){
                                // 不在此处理，按未处理返回
                            }
                            else if(name.equalsIgnoreCase("mustreceived:send")){
                                // Splits empCode on commas and drops empty pieces, so "a,,b" gives
                                // [a, b] and a missing empCode gives an empty list; the whole
                                // params map is passed on too.
                                Map<String,String> paramsMap = arg.getParams();
                                String empCode = paramsMap.get("empCode");
                                ArrayList<String> lstEmpCode = new ArrayList<>();
                                if(!TextUtils.isEmpty(empCode)){
                                    String [] empCodes = empCode.split(",");
                                    for (String singleEmpCode : empCodes) {
                                        if (!TextUtils.isEmpty(singleEmpCode)) {
                                            lstEmpCode.add(singleEmpCode);
                                        }
                                    }
                                }
                                DuangSendActivity.startWithBizTemplate(activity,lstEmpCode,paramsMap);
                                handled = true;
                            } else if (name.equalsIgnoreCase("product:detail")) {
                                handled = true;
                                String productId = arg.getParams().get("productId");
                                ProductDetailActivity.start(activity, productId);
                            } else if (name.equalsIgnoreCase("examine:detail")) {
                                handled = true;
                                String detailId = arg.getParams().get("detailId");
                                ApprovesDetailActivity.start(activity, detailId);
							} else if (name.equalsIgnoreCase("customerContact:detail")) {
								handled = true;
								String contactId = arg.getParams().get("contactId");
								CustomerContactDetailActivity.start(activity, 0, contactId);
							}else if(name.equalsIgnoreCase("enterprise:setting")){
                                handled = true;
                                EnterpriseFunctionManagerActivity.start(activity, 1);
                            }else if(name.equalsIgnoreCase("crmProject:detail")){
                                // The project page intent is created by class name through
                                // PageRouter. It starts only with a non-empty projectId and a
                                // non-null intent, and the route counts as handled in every case,
                                // even when starting it throws.
                                Intent intent = PageRouter.getInstance().createIntent(activity, "com.talnodex.hqcrm.project.ui.ProjectDetailActivity");
                                String projectId = arg.getParams().get("projectId");
                                try {
                                    if(!TextUtils.isEmpty(projectId) && intent!=null){
                                        intent.putExtra("PARAM_PROJECTID",projectId);
                                        activity.startActivity(intent);
                                    }
                                    handled = true;
                                }catch (Exception e){
                                    Logger.error(TAG,e.getMessage(),e);
                                    handled = true;
                                }
                            }
                        }

                        if (handled) 
                        	{ respond((JSONObject) null); }
                        else
                        	{ fail("ERROR_BAD_ARGUMENT"); }
                        return null;
                    }
                };
            }
        });

        // Returns account details for the current user, or an empty object when there is no
        // UserInfo. isAdmin is sent as "1" or "0"; loginId, sessionId, uid and empCode are added
        // only when ApiUrls.hasFullAccount holds, and experienceAccount only when experience is
        // enabled.
        bridge.register("internal.account.getId", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<Void>(true) {
                    @Override
                    protected JSONObject handle(Void absent) {
                        Context context = SOSApplication.getAppContext();
                        String deviceCode = DeviceInfo.getDeviceCode(activity);
                        JSONObject jsonObject = new JSONObject();
                        UserInfo userInfo = UserInfo.getUserInfo();
                        if (userInfo != null) {
                            // deviceId here is the user's account, the same value later sent as
                            // loginId.
                            String deviceId = userInfo.getAccount();
                            String entCode = userInfo.getEntCode();
                            boolean isAdmin = ApiUrls.isAdmin();

                            try {
                                jsonObject.put("entCode", entCode);
                                jsonObject.put("clientType", "ANDROID");
                                jsonObject.put("deviceId", deviceId);
                                jsonObject.put("deviceCode", deviceCode);
                                jsonObject.put("isAdmin", isAdmin ? "1" : "0");
                                jsonObject.put("version", ChannelUtil.getVersion(context));
                                jsonObject.put("orgCode", userInfo.getOrgCode());
                                jsonObject.put("orgName", userInfo.getOrgName());
                                jsonObject.put("isSysAdmin", userInfo.getIsSysAdmin());
                                jsonObject.put("apiUrl", ApiUrls.getServerUrl());
                                jsonObject.put("pluginHost", ApiUrls.getPluginHost());

                                if (ApiUrls.hasFullAccount()) {
                                    jsonObject.put("loginId", userInfo.getAccount());
                                    jsonObject.put("sessionId", userInfo.getSessionId());
                                    jsonObject.put("uid", userInfo.getUid());
                                    jsonObject.put("empCode", userInfo.getEmpCode());
                                }
                                if (ApiUrls.isExperienceEnabled()) {
                                    // In experience mode the current experience account is sent;
                                    // otherwise the backup one is sent.
                                    jsonObject.put("experienceAccount", ApiUrls.isExperienceMode() ? PreferenceUtil.getExperienceAccount() : PreferenceUtil.getExperienceAccountBackup());
                                }

                                jsonObject.put("appType", FeatureSwitch.getAppType());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return jsonObject;
                    }
                };
            }
        });

        // Accepts the call and only logs a warning; nothing is tracked and null is returned.
        bridge.register("biz.util.usertrack", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamMethodArgs>(true) {
                    @Override
                    protected JSONObject handle(ParamMethodArgs args) {
                        Logger.warn(TAG, "JSTaskTypes.USER_TRACK is not supported now!");
                        return null;
                    }
                };
            }
        });

        // This call is answered from a LocationThread that GeolocationTask starts.
        bridge.register("device.geolocation.get", new GeolocationHandlerFactory(this));

        // Looks up a schedule template by id, maps it to TemplateDto with JsonConverter, and
        // answers it as JSON through Gson; an unknown id fails with ERROR_RECORD_NOT_FOUND.
        bridge.register("biz.template.getTemplate", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamTemplate>(false) {
                    @Override
                    protected JSONObject handle(ParamTemplate arg) {
                        TemplateManager manager = TemplateManager.getInstance();
                        ScheduleTemplate ret = manager.getTemplateById(arg.getTemplateId());
                        if (ret != null) {
                            try {
                                JSONObject o = new JSONObject(new Gson().toJson(JsonConverter.convertWithNonPrimitiveFields(ret, TemplateDto.class)));
                                respond(o);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fail("ERROR_RECORD_NOT_FOUND");
                        }
                        return null;
                    }
                };
            }
        });

        // Hands the deserialized request straight to TemplateManager.processTemplateUpdate;
        // nothing is returned.
        bridge.register("biz.data.notifyChange", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<TemplateActionRequest>(true) {
                    @Override
                    protected JSONObject handle(TemplateActionRequest arg) {
                        TemplateManager manager = TemplateManager.getInstance();
                        manager.processTemplateUpdate(arg);

                        return null;
                    }
                };
            }
        });

        // Gives this callback to TemplateManager.handleSaveDetail to answer; handle itself returns
        // null.
        bridge.register("biz.template.saveDetail", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamTemplateSubmit>(false) {
                    @Override
                    protected JSONObject handle(ParamTemplateSubmit arg) {
                        TemplateManager manager = TemplateManager.getInstance();
                        manager.handleSaveDetail(arg, this);

                        return null;
                    }
                };
            }
        });

        bridge.register("biz.template.getDetail", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamDetailDraft>(true) {
                    @Override
                    protected JSONObject handle(ParamDetailDraft arg) {
                        TemplateManager manager = TemplateManager.getInstance();

                        FormDetail ret = manager.getTemplateDetail(arg);
                        if (ret != null) {
                            JSONObject o = null;
                            try {
                                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                                o = new JSONObject(gson.toJson(ret));
                            } catch (Exception e) {
                                e.printStackTrace();
                                fail("ERROR_UNKOWN_ERROR");
                            }
                            return o;
                        } else {
                            fail("ERROR_RECORD_NOT_FOUND");
                        }
                        return null;
                    }
                };
            }
        });

        // Passes the draft's templateType and draftId to TemplateManager.updateTemplateDetail;
        // nothing is returned.
        bridge.register("biz.template.delDraft", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamDraft>(true) {
                    @Override
                    protected JSONObject handle(ParamDraft arg) {
                        TemplateManager manager = TemplateManager.getInstance();
                        manager.updateTemplateDetail(arg.templateType, arg.draftId);
                        return null;
                    }
                };
            }
        });

        // Asks DailyPresenter for the detail matching the query and returns its detailId and
        // templateId; if there is none, it fails with ERROR_RECORD_NOT_FOUND and returns null.
        bridge.register("biz.template.getDetailIdOffset", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<ParamLogQuery>(true) {
                    @Override
                    protected JSONObject handle(ParamLogQuery arg) {
                        JSONObject o = null;
                        ScheduleTemplateDetail detail = DailyPresenter.getDetailIdOffset(arg);

						if (detail != null) {
							o = new JSONObject();
							try {
								o.put("detailId", detail.getDetailId());
								o.put("templateId", detail.getTemplateId());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							fail("ERROR_RECORD_NOT_FOUND");
						}
						return o;
					}
				};
			}
		});

        // Expects {"data": {...}} and opens ShareActivity in card mode. The data object is
        // serialized to a string and then wrapped, so {"data":{"id":1}} becomes the im_card extra
        // {"content":"{\"id\":1}"}.
        bridge.register("biz.util.shareCard", new CallbackProvider() {
			@Override
			public JsBridge.Callback createCallback(int seqNo) {
				return new JsBridge.Callback<JsonElement>(true) {
					@Override
					protected JSONObject handle(JsonElement arg) {
						JsonElement jsonElement = arg.getAsJsonObject().get("data");
						JsonObject jsonObj = jsonElement.getAsJsonObject();
						if (jsonObj != null) {
							String content = new Gson().toJson(arg.getAsJsonObject().get("data"));
							JsonObject obj = new JsonObject();
							obj.addProperty("content", content);
							Intent intent = new Intent(activity, ShareActivity.class);
							intent.putExtra("start_mode", "start_mode_card");
							intent.putExtra("im_card", obj.toString());
							activity.startActivity(intent);
						}
						return null;
					}
				};
			}
		});

        // Logs the user out through AccountHelper, using the application context and a
        // string-resource message.
        bridge.register("biz.navigation.logOut", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<Void>(true) {
                    @Override
                    protected JSONObject handle(Void absent) {
                        Context mContext = SOSApplication.getAppContext();
                        AccountHelper.logout(mContext, StringResources.getString(R.string.dengluzhuangtaiyiguoqi_weibao));
                        return null;
                    }
                };
            }
        });

        // Ignores its argument and returns the JSONObject cached in UserCache under
        // schedule_report_cache_data, or null if there is none; a failed lookup or cast fails with
        // ERROR_UNKOWN_ERROR.
        bridge.register("biz.util.getScheduleById", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int seqNo) {
                return new JsBridge.Callback<Map<String,String>>(true) {
                    @Override
                    protected JSONObject handle(Map<String,String> absent) {
                        JSONObject resultJson = null;
                        try {
                            UserCache userCache = UserCache.getInstance();
                            resultJson =  (JSONObject) userCache.get("schedule_report_cache_data");
                        } catch (Exception e) {
                            e.printStackTrace();
                            fail("ERROR_UNKOWN_ERROR");
                        }
                        return resultJson;
                    }
                };
            }
        });

        // Prints the bridge's web view under the given title through PrinterFactory; below API 19
        // it fails with a fixed message instead.
        bridge.register("biz.util.printHtml", new CallbackProvider() {
            @Override
            public JsBridge.Callback<ParamTitle> createCallback(int seqNo) {
                return new JsBridge.Callback<ParamTitle>(true) {
                    @Override
                    protected JSONObject handle(ParamTitle arg) {
                        //判断安卓版本
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//安卓4.4以下版本
                            fail("抱歉，安卓系统版本低于4.4，无法打印");
                            return null;
                        }

                        //开始打印
                        PrinterFactory.getPrinter().print2(bridge.getWebView(), arg.getTitle());

                        return null;
                    }
                };
            }
        });
    }

    /**
     * Inner class so that it can call showPreloader. It closes the preloader that online.text
     * opened and answers the waiting callback from the HTTP result.
     */
    class UploadResponseHandler extends BaseHttpResponseHandler {

    	private JsBridge.Callback callback;
    	/**
    	 * Receives the functionType that online.text passes in.
    	 */
    	private String callbackId;
    	private String requestJson;
    	
    	public UploadResponseHandler(JsBridge.Callback callback, String callbackId, String requestJson) {
			this.callback = callback;
			this.callbackId = callbackId;
			this.requestJson = requestJson;
		}

    	/**
    	 * On HTTP failure, closes the preloader and fails the call with the raw response body as
    	 * the error text.
    	 */
    	@Override
    	public void onFailure(int statusCode, Header[] headers, String responseString,
    			Throwable throwable) {
    		showPreloader(false, null);
    		callback.fail(responseString);
    	}
    	
    	/**
    	 * The body must parse as a JSON object to be answered; otherwise the call fails with
    	 * ERROR_UNKOWN_ERROR. The preloader is closed in both cases, after the answer.
    	 */
    	@Override
    	public void onSuccess(int statusCode, Header[] headers, String responseString) {
    		try {
				JSONObject o = new JSONObject(responseString);
				callback.respond(o);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.fail("ERROR_UNKOWN_ERROR");
			}
    		showPreloader(false, null);
    	}
    }

	/**
	 * Listener hook for UploadManager, which offline.text points at this registrar; it does
	 * nothing.
	 */
	@Override
	public void onRequestQueued(int requestId, String custCode, String recordId) {

    }

	/**
	 * Closes any preloader that is showing. Then, if show is true, it builds a new one by passing
	 * an empty string and test to createDialog, and stops it from closing on outside touches.
	 * Calling it with true twice leaves only the second dialog open; calling it with false only
	 * closes.
	 */
	public void showPreloader(boolean show, String test) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (show) {
            LoadingDialog dialog = LoadingDialog.create(activity);
            loadingDialog = dialog.createDialog("", test);
            loadingDialog.setCanceledOnTouchOutside(false);
            if(loadingDialog instanceof Dialog){VdsAgent.showDialog(loadingDialog);}else { loadingDialog.show(); }
        }
    }

}
