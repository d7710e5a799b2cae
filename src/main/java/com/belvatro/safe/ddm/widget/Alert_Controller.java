/*
 * Builds and runs the body of an alert-style dialog inside a given Window. Callers store the
 * title, message and custom view through the setters, then call installContent. installContent
 * requests a window without the platform title, loads the alert_dialog layout and runs setupView,
 * which fills the content, button and title panels and hides whatever has nothing to show. All
 * three buttons share one click listener built from this controller, and the static getters let
 * other classes read the buttons, their messages, the dialog and the handler. The
 * SharedDialogState fields read here are one-shot settings that are reset to zero once applied.
 */
package com.belvatro.safe.ddm.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvatro.safe.ddm.R;

import unnamed.AlertButtonClickListener;
import unnamed.ButtonHandler;
import unnamed.SharedDialogState;

public class Alert_Controller {
    private final DialogInterface dialogInterface;

    private final Window window;
    private CharSequence title;
    private CharSequence message;
    private View customView;
    private ListView listView;
    private View contentView;
    private Button positiveButton;
    private CharSequence positiveText;
    private Message positiveMessage;
    private Button negativeButton;
    private CharSequence negativeText;
    private Message negativeMessage;
    private Button neutralButton;
    private TextView titleView;
    private CharSequence neutralText;
    private Message neutralMessage;
    private TextView messageView;
    private ScrollView scrollView;
    private Drawable icon;
    /**
     * Icon choice for setupTitle: a positive value is a drawable resource, and 0 hides the icon
     * and moves its padding to the title. The constructor's -1 leaves the layout's icon alone
     * unless a drawable is stored in icon.
     */
    private int iconId;
    private ImageView iconView;
    private int selectedIndex;
    View.OnClickListener buttonClickListener;
    private Handler handler;
    /**
     * When true, setupView applies the four padding fields to the custom panel; setView clears it.
     */
    private boolean hasCustomPadding;
    private final Context context;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Only stores its arguments and builds the click listener and handler; no view is looked up
     * until installContent.
     */
    public Alert_Controller(Context context, DialogInterface dialogInterface, Window window) {

        hasCustomPadding = false;
        iconId = -1;
        selectedIndex = -1;
        // One listener instance serves all three buttons; setupButtons attaches it to each of
        // them.
        buttonClickListener = new AlertButtonClickListener(this);

        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
        this.handler = new ButtonHandler(dialogInterface);

    }

    /**
     * Static accessors for other classes; the button getters return null until installContent has
     * run setupButtons, and the message getters return whatever Message is stored, which may be
     * null.
     */
    public static Button getNegativeButton(Alert_Controller controller) {
        return controller.negativeButton;
    }

    public static Message getNegativeMessage(Alert_Controller controller) {
        return controller.negativeMessage;
    }

    public static Message getNeutralMessage(Alert_Controller controller) {
        return controller.neutralMessage;
    }

    public static Message getPositiveMessage(Alert_Controller controller) {
        return controller.positiveMessage;
    }

    public static Button getNeutralButton(Alert_Controller controller) {
        return controller.neutralButton;
    }

    public static DialogInterface getDialogInterface(Alert_Controller controller) {
        return controller.dialogInterface;
    }

    public static Button getPositiveButton(Alert_Controller controller) {
        return controller.positiveButton;
    }

    public static Handler getHandler(Alert_Controller controller) {
        return controller.handler;
    }

    // 判断视图或其子视图中是否有可编辑文本的控件
    static boolean canTextInput(View view) {
        // A view that is itself an editor ends the search at once. Otherwise only a ViewGroup is
        // searched further, each child checked recursively from last to first, so an empty group
        // or a plain leaf view yields false.
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        int childCount = group.getChildCount();
        while (childCount > 0) {
            childCount--;
            if (canTextInput(group.getChildAt(childCount))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows each button only when its text is non-empty and records the shown ones as bits in
     * whichButtons: 1 for positive, 2 for negative, 4 for neutral. For example, positive and
     * neutral alone give whichButtons 5 and buttonCount 2. Returns true when at least one button
     * is shown, which setupView uses to hide the button spacer.
     */
    private boolean setupButtons() {
        this.positiveButton = ((Button) this.window.findViewById(R.id.button1));
        View divider1 = this.window.findViewById(R.id.divider1);
        View divider2 = this.window.findViewById(R.id.divider2);

        int whichButtons = 0;

        int buttonCount = 0;
        this.positiveButton.setOnClickListener(this.buttonClickListener);

        if (TextUtils.isEmpty(this.positiveText)) {
            this.positiveButton.setVisibility(View.GONE);
            // divider1 is hidden if either the positive or the neutral button is missing; divider2
            // depends only on the negative button.
            divider1.setVisibility(View.GONE);
        } else {
            this.positiveButton.setText(this.positiveText);
            this.positiveButton.setVisibility(View.VISIBLE);
            buttonCount = 1;
            whichButtons += 1;
        }
        this.negativeButton = ((Button) this.window.findViewById(R.id.button3));
        this.negativeButton.setOnClickListener(this.buttonClickListener);

        if (TextUtils.isEmpty(this.negativeText)) {
            this.negativeButton.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        } else {
            this.negativeButton.setText(this.negativeText);
            this.negativeButton.setVisibility(View.VISIBLE);

            whichButtons += 2;
            buttonCount++;
        }

        this.neutralButton = ((Button) this.window.findViewById(R.id.button2));
        this.neutralButton.setOnClickListener(this.buttonClickListener);

        if (TextUtils.isEmpty(this.neutralText)) {
            this.neutralButton.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        } else {
            this.neutralButton.setText(this.neutralText);
            this.neutralButton.setVisibility(View.VISIBLE);

            whichButtons += 4;
            buttonCount++;
        }

        // A default named in SharedDialogState overrides the count-based choice below by zeroing
        // buttonCount.
        if (SharedDialogState.defaultButton > 0) {
            buttonCount = 0;
        }

        if (buttonCount == 2) {
            if ((whichButtons & 1) != 0) {
                this.positiveButton
                        .setBackgroundResource(R.drawable.alert_dialog_button_default);
            } else if ((whichButtons & 2) != 0) {
                this.neutralButton.setBackgroundResource(R.drawable.alert_dialog_button_default);
            } else if ((whichButtons & 4) != 0) {
                this.negativeButton.setBackgroundResource(R.drawable.alert_dialog_button_default);
            }
        }

        // With all three buttons shown, the positive button gets the default background.
        if (buttonCount == 3) {
            this.positiveButton.setBackgroundResource(R.drawable.alert_dialog_button_default);
        }

        // Values 1, 2 and 3 pick the positive, neutral and negative button; the field is then
        // reset to 0 so the choice applies to this one setup only.
        if (SharedDialogState.defaultButton == 1) {
            this.positiveButton.setBackgroundResource(R.drawable.alert_dialog_button_default);
            SharedDialogState.defaultButton = 0;
        } else if (SharedDialogState.defaultButton == 2) {
            this.neutralButton.setBackgroundResource(R.drawable.alert_dialog_button_default);
            SharedDialogState.defaultButton = 0;
        } else if (SharedDialogState.defaultButton == 3) {
            this.negativeButton.setBackgroundResource(R.drawable.alert_dialog_button_default);
            SharedDialogState.defaultButton = 0;
        }

        // whichButtons is exactly 1, 2 or 4 only when a single bit is set, so only a lone button
        // is centered; with two or more buttons the row stays as inflated.
        if (whichButtons == 1) {
            centerButton(this.positiveButton);
        } else if (whichButtons == 2) {
            centerButton(this.negativeButton);
        } else if (whichButtons == 4) {
            centerButton(this.neutralButton);
        }
        return whichButtons != 0;
    }

    /**
     * The button's params are cast to LinearLayout.LayoutParams, so it must sit in a LinearLayout.
     * Gravity 17 is Gravity.CENTER, and weight 0.5 together with the two spacers shown on either
     * side places the lone button in the middle of the row.
     */
    private void centerButton(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = 17;
        params.weight = 0.5F;
        button.setLayoutParams(params);

        this.window
                .findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
        this.window
                .findViewById(R.id.rightSpacer)
                .setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when a title area is shown. A custom title view, if set, replaces the icon and
     * title template entirely. Otherwise a null or empty title hides the whole title area, and a
     * non-empty one is written to alertTitle with its icon chosen from iconId and icon.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        if (this.customView != null) {
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topPanel.addView(this.customView, lp);
            View iconArea = this.window.findViewById(R.id.icon_area);
            View titleTemplate = this.window.findViewById(R.id.title_template);
            iconArea.setVisibility(View.GONE);
            titleTemplate.setVisibility(View.GONE);

            return true;
        }

        boolean hasTextTitle;
        if (!TextUtils.isEmpty(this.title)) {
            hasTextTitle = true;
        } else {
            hasTextTitle = false;
        }
        this.iconView = ((ImageView) this.window.findViewById(R.id.icon));

        if (hasTextTitle) {
            this.titleView = ((TextView) this.window
                    .findViewById(R.id.alertTitle));
            this.titleView.setText(this.title);

            // A positive iconId wins over the drawable, and the icon is hidden only when iconId is
            // 0 and no drawable is set. With the default -1 and no drawable none of these branches
            // runs.
            if (this.iconId > 0) {
                this.iconView.setImageResource(this.iconId);
            } else if (this.icon != null) {
                this.iconView.setImageDrawable(this.icon);
            } else if (this.iconId == 0) {
                this.titleView.setPadding(this.iconView.getPaddingLeft(),
                        this.iconView.getPaddingTop(),
                        this.iconView.getPaddingRight(),
                        this.iconView.getPaddingBottom());

                this.iconView.setVisibility(View.GONE);
            }
        } else {
            this.window.findViewById(R.id.icon_area).setVisibility(View.GONE);

            this.iconView.setVisibility(View.GONE);
            this.window.findViewById(R.id.title_template).setVisibility(View.GONE);

            return false;
        }

        return true;
    }

    /**
     * Fills contentPanel with the message, or, when there is no message, puts the list view in
     * place of the scroll view; with neither, the whole panel is hidden.
     */
    private void setupContent(LinearLayout contentPanel) {
        this.scrollView = ((ScrollView) this.window.findViewById(R.id.scrollView));
        // The scroll view does not take focus; onKeyDown and onKeyUp pass key events to it
        // instead.
        this.scrollView.setFocusable(false);

        this.messageView = ((TextView) this.window.findViewById(R.id.message));
        // Without a message view in the layout, setup stops here, so a list view is not placed
        // either.
        if (this.messageView == null) {
            return;
        }
        if (this.message != null) {
            this.messageView.setText(this.message);
        } else {
            this.messageView.setVisibility(View.GONE);
            this.scrollView.removeView(this.messageView);
            if (this.listView != null) {
                contentPanel
                        .removeView(this.window
                                .findViewById(R.id.scrollView));
                // The panel gets height 0 with weight 1 so the list takes the space the other
                // panels leave over.
                contentPanel.addView(this.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after the alert_dialog layout is set on the window, since every panel is looked up
     * there by id. The custom panel shows contentView if one was given and is hidden otherwise.
     */
    private void setupView() {
        LinearLayout contentPanel = (LinearLayout) this.window.findViewById(R.id.contentPanel);

        setupContent(contentPanel);
        boolean hasButtons = setupButtons();

        LinearLayout topPanel = (LinearLayout) this.window.findViewById(R.id.topPanel);
        setupTitle(topPanel);
        View buttonSpacer = this.window.findViewById(R.id.buttonSpacer);

        if (!hasButtons) {
            buttonSpacer.setVisibility(View.GONE);
        }
        if (this.contentView != null) {
            LinearLayout customPanel = (LinearLayout) this.window.findViewById(R.id.customPanel);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            customPanel.addView(this.contentView, lp);
            if (this.hasCustomPadding) {
                customPanel.setPadding(this.paddingLeft,
                        this.paddingTop,
                        this.paddingRight,
                        this.paddingBottom);
            }

        } else {
            this.window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }
    }

    /**
     * The custom view is read only here, so setView must come first; title and message can still
     * change afterwards through their setters.
     */
    public void installContent() {
        // Feature 1 is Window.FEATURE_NO_TITLE; window features must be requested before
        // setContentView, so this call comes first.
        this.window.requestFeature(1);

        // FLAG_ALT_FOCUSABLE_IM is set when there is no custom view or it holds no text editor, so
        // the window need not work with the soft input method; a view with an editor leaves the
        // flag off.
        if ((this.contentView == null) || (!canTextInput(this.contentView))) {
            this.window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        this.window.setContentView(R.layout.alert_dialog);

        setupView();

        // The buy_in image appears only when a resource is pending, and the field is reset to 0 so
        // a later dialog shows it only if it is set again.
        if (SharedDialogState.buyInImageRes > 0) {
            ImageView view = (ImageView) this.window.findViewById(R.id.buy_in);
            view.setVisibility(View.VISIBLE);
            view.setImageResource(SharedDialogState.buyInImageRes);
            view.setOnClickListener(SharedDialogState.buyInClickListener);
            SharedDialogState.buyInImageRes = 0;
        }
    }

    /**
     * Both key handlers ignore keyCode and return false before installContent has found the scroll
     * view, or when the scroll view does not consume the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (this.scrollView != null) && (this.scrollView.executeKeyEvent(event));
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (this.scrollView != null) && (this.scrollView.executeKeyEvent(event));
    }

    /**
     * Stores the title for setupTitle and, once the title view exists, updates it in place; before
     * installContent only the field changes.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * Works like setTitle, but for the message view; a null message stored before installContent
     * hides the message area.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (this.messageView != null)
            this.messageView.setText(message);
    }

    /**
     * Takes effect only when called before installContent, which adds the view and checks it for
     * text editors. It also clears hasCustomPadding, so no stored padding is applied to the custom
     * panel.
     */
    public void setView(View view) {
        this.contentView = view;

        this.hasCustomPadding = false;
    }

    /**
     * A ListView subclass whose constructors only forward to ListView and which adds a
     * recycleEnabled flag that starts as true.
     */
    public static class RecycleListView
      extends ListView
    {
      boolean recycleEnabled = true;
      
      public RecycleListView(Context context)
      {
        super(context);
      }
      
      public RecycleListView(Context context, AttributeSet attrs)
      {
        super(context, attrs);
      }
      
      public RecycleListView(Context context, AttributeSet attrs, int defStyle)
      {
        super(context, attrs, defStyle);
      }
    }
}
