/*
 * Runs a chat input bar that switches among four states: nothing open, the emoji picker,
 * soft-keyboard text entry and the extra-actions pager. setMode is the single switch: it shows or
 * hides the soft keyboard, picks which panel and which of the emoji or keyboard buttons is
 * visible, refreshes the send button icon and reports the mode to the ChatMenuAction. Taps on the
 * bar's controls either call setMode or send the text. The two child panels report back through
 * menuClickListener, which edits the text for emoji set 0 and forwards set-1 keys and menu picks
 * to the ChatMenuAction. handleBackspace deletes a bracketed emoji key as one unit.
 */
package com.qc.singing.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.qc.singing.R;
import com.qc.singing.utils.EmojiUtil;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;

public class ChatMenuView extends RelativeLayout
{

    /** 键盘默认*/
    public static final int MODE_NONE  = 0;
    /** 表情模式*/
    public static final int MODE_EMOJI = 1;
    /** 文字模式*/
    public static final int MODE_TEXT  = 2;
    /** 更多*/
    public static final int MODE_MORE  = 3;

    /** 输入框*/
    EditText inputText;
    /** 发送或是打开更多*/
    ImageButton sendButton;
    /** 表情按钮*/
    private ImageButton emojiButton;
    /** 键盘按钮*/
    private ImageButton keyboardButton;
    /** 表情模式*/
    private ChatMenuEmojiView emojiView;
    /** 更多模式*/
    private ChatMenuMoreView moreView;
    /** 当前模式*/
    int mode;

    /**
     * Receives sends, mode changes, set-1 emoji and menu picks. It stays null until
     * setChatMenuAction is called, and every call site checks it, so the constructor's setMode
     * call reports nothing.
     */
    ChatMenuAction actionListener;

    public ChatMenuView(Context context)
    {
        super(context);
        initView();
    }

    public ChatMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public ChatMenuView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        this.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chat_menu, this);

        inputText = (EditText) findViewById(R.id.chat_menu_text);
        keyboardButton = (ImageButton) findViewById(R.id.chat_menu_key);
        emojiButton = (ImageButton) findViewById(R.id.chat_menu_emoji);
        sendButton = (ImageButton) findViewById(R.id.chat_menu_text_send);
        moreView = (ChatMenuMoreView) findViewById(R.id.chat_meun_more);
        emojiView = (ChatMenuEmojiView) findViewById(R.id.chat_emoji_pager);

        // clickListener and menuClickListener are field initializers, which Java runs right after
        // the super constructor returns, so both are set before initView reads them. One shared
        // listener routes all four controls by view id.
        sendButton.setOnClickListener(clickListener);
        emojiButton.setOnClickListener(clickListener);
        inputText.setOnClickListener(clickListener);
        keyboardButton.setOnClickListener(clickListener);

        inputText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Shows the send icon while there is text and the action icon when the field is
                // empty. The same emptiness test decides what a tap on this button does in
                // clickListener.
                sendButton.setImageResource(StringUtils.isNotEmpty(inputText.getText()) ?
                        R.drawable.chat_menu_text_send : R.drawable.chat_menu_action);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                sendButton.setImageResource(StringUtils.isNotEmpty(inputText.getText()) ?
                        R.drawable.chat_menu_text_send : R.drawable.chat_menu_action);
            }
        });

        // emoji, more初始化
        int width = getResources().getDisplayMetrics().widthPixels;
        // Both panels get the full screen width and a fixed height of 250dp. These numbers, not
        // the measured view size, drive each panel's cell sizing in setup.
        int height = (int) (250 * getResources().getDisplayMetrics().density);
        LayoutParams lp = (LayoutParams) emojiView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        emojiView.setLayoutParams(lp);
        emojiView.setup(menuClickListener, width,height);

        lp = (LayoutParams) moreView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        moreView.setLayoutParams(lp);
        moreView.setup(menuClickListener, width,height);

        // 按钮事件类似键盘的删除
        inputText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down DEL is handled. handleBackspace(false) returns true when it
                // removed a whole emoji key, which consumes the event, and false otherwise, so the
                // EditText deletes one character itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        return handleBackspace(false);
                    }
                }
                return false;
            }
        });

        // 初始模式
        setMode(MODE_NONE);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chat_menu_emoji:  // emoji按钮
                    setMode(MODE_EMOJI);
                    break;
                case R.id.chat_menu_key:    // 键盘按钮
                case R.id.chat_menu_text:   // 文本
                    setMode(MODE_TEXT);
                    break;
                case R.id.chat_menu_text_send:    // 发送/更多
                    // With text present, a tap sends it to onSend and then clears the field; with
                    // no text, the tap toggles the extra-actions panel between open and shut.
                    if (StringUtils.isNotEmpty(inputText.getText())) {
                        if (actionListener != null) {
                            actionListener.onSend(inputText.getText().toString());
                        }
                        inputText.setText("");
                    } else {
                        setMode(mode == MODE_MORE ? MODE_NONE : MODE_MORE);
                    }
                    break;
            }
        }
    };

    public void setMode(int mode) {
        this.mode = mode;

        // The keyboard is touched only when the view's context is an Activity. Text mode shows the
        // keyboard for inputText, and every other mode hides it.
        if (this.getContext() instanceof Activity) {
            if (this.mode == MODE_TEXT) {
                UiShowUtil.getInstance().show((Activity)getContext(), inputText);
            } else {
                UiShowUtil.getInstance().hideSystemKeyBoard((Activity)getContext());
            }
        }

        switch (this.mode) {
            // MODE_NONE and any unknown value share this branch. MODE_TEXT sets the same
            // visibilities and differs only in showing the keyboard above.
            case MODE_NONE:
            default:
                moreView.setVisibility(GONE);
                emojiView.setVisibility(GONE);
                keyboardButton.setVisibility(GONE);
                emojiButton.setVisibility(VISIBLE);
                break;
            case MODE_EMOJI:
                moreView.setVisibility(GONE);
                emojiButton.setVisibility(GONE);
                emojiView.setVisibility(VISIBLE);
                keyboardButton.setVisibility(VISIBLE);
                break;
            case MODE_TEXT:
                moreView.setVisibility(GONE);
                emojiView.setVisibility(GONE);
                keyboardButton.setVisibility(GONE);
                emojiButton.setVisibility(VISIBLE);
                break;
            case MODE_MORE:
                emojiView.setVisibility(GONE);
                keyboardButton.setVisibility(GONE);
                emojiButton.setVisibility(VISIBLE);
                moreView.setVisibility(VISIBLE);
                break;
        }

        // Refreshed here as well, since the text watcher runs only on edits.
        sendButton.setImageResource(StringUtils.isNotEmpty(inputText.getText()) ?
                R.drawable.chat_menu_text_send : R.drawable.chat_menu_action);

        if (actionListener != null) {
            actionListener.onModeChanged(this.mode);
        }
    }

    /**
     * Looks at the character before the cursor. If it is ']' and a '[' comes before it, the span
     * from that '[' to the cursor is looked up in the emoji icon table and deleted whole when
     * found. For example, with text "hi[ab]" and the cursor at 6, the ']' at 5 leads to the '[' at
     * 2 and the key "[ab]"; if that key is in the table, characters 2 to 6 are deleted and the
     * method returns true. Otherwise, only when findIndex is true, the one character before the
     * cursor is deleted. That path and all others return false, as does any exception.
     */
    public boolean handleBackspace(boolean findIndex) {
        boolean handled = false;
        try {
            int selectionStart = inputText.getSelectionStart();
            String tempStr = inputText.getText().toString();
            if (StringUtils.isNotEmpty(tempStr) && selectionStart > 0) {
                String str = tempStr.substring(selectionStart - 1, selectionStart);
                if ("]".equals(str)) {
                    int lastIndex = tempStr.lastIndexOf("[", selectionStart);
                    if (lastIndex >= 0) {
                        tempStr = tempStr.substring(0, selectionStart);
                        int startIndex = tempStr.lastIndexOf("[");
                        String emoji = tempStr.substring(startIndex, selectionStart);
                        // 过滤出特殊字符
                        if (EmojiUtil.getInstance().getEmojiIcons().get(emoji) != null)
                        {
                            inputText.getText().delete(startIndex, selectionStart);

                            return true;
                        }
                    }
                }

                // The picker's delete key passes true because no default key action follows it;
                // the key listener passes false and leaves the single-character delete to the
                // EditText.
                if (findIndex && selectionStart - 1 >= 0) {
                    inputText.getText().delete(selectionStart - 1, selectionStart);
                }
            }
        } catch (Exception e) {
            handled = false;
        }
        return handled;
    }

    /**
     * True for every mode other than MODE_NONE, including plain text mode.
     */
    public boolean isOpen() {
        return mode != MODE_NONE;
    }

    public void setChatMenuAction(ChatMenuAction action) {
        this.actionListener = action;
    }

    public interface ChatMenuAction {

        void onSend(String input);
        void onModeChanged(int mode);

        void onEmojiSelected(String key);
        void onMoreItemClick(int type);
    }

    // ______________编辑框和表情的点击回调____________________
    public interface ChatMenuClick {
        void onMoreClick(int type);

        /**
         * 表情的点击回调
         * @param emoji 表情
         * @param type 表情的类型
         */
        void onItemClick(String emoji, int type);
    }

    /**
     * Bridges the child panels to this bar. Menu ids pass straight to onMoreItemClick, set-0 emoji
     * keys edit the text field, and non-empty keys from any other set go to onEmojiSelected.
     */
    private ChatMenuClick menuClickListener = new ChatMenuClick() {
        @Override
        public void onMoreClick(int type)
        {
            if (actionListener != null)
            {
                actionListener.onMoreItemClick(type);
            }
        }

        @Override
        public void onItemClick(String emoji, int type)
        {
            if (type == 0) {
                // In set 0, the key "Kill" acts as the picker's delete key and "null" marks a
                // blank slot, so neither is inserted as text.
                if (StringUtils.isNotEmpty(emoji) && emoji.equals("Kill")) {
                    handleBackspace(true);
                }
                else if (StringUtils.isNotEmpty(emoji) && !emoji.equals("null")) {
                    // Inserts the key at the cursor and moves the cursor past it. For example,
                    // text "ab" with the cursor at 1 and key "[x]" becomes "a[x]b" with the cursor
                    // at 4.
                    int index = inputText.getSelectionStart();
                    Editable edit = inputText.getEditableText();
                    edit.insert(index, emoji);
                    inputText.setText(edit);
                    inputText.setSelection(index + emoji.length());
                }
            } else {
                if (StringUtils.isNotEmpty(emoji) && actionListener != null) {
                    actionListener.onEmojiSelected(emoji);
                }
            }

        }
    };
}
