/*
 * Wires the views of the user center layout into UserCenterFragment and routes their clicks to its
 * onActionClick. bind looks up each required view by id in the source, casts some of them into the
 * matching fragment fields, and attaches a debouncing listener to every clickable one; unbind
 * nulls the same twelve fields afterwards. Each nested listener class holds the fragment and
 * forwards the clicked View to onActionClick, which switches on the view id, so the listeners
 * behave alike and differ only in the view they are attached to. bind must run before the fragment
 * reads any bound field.
 */
package com.qc.singing.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qc.singing.R;
import com.qc.singing.view.QCImageView;

/**
 * T is bounded by UserCenterFragment so bind and unbind can assign the fragment's package-private
 * view fields directly, which works because the binder is in the same package.
 */
public class UserCenterFragment$$ViewBinder<T extends UserCenterFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws when the id is absent from the source, and the description
        // string names the field and method in that error. A view that is both a field and a click
        // target is looked up once into the local view, cast into the field, then given its
        // listener. A throw at any lookup stops bind, leaving every later field unset.
        View view = (View) finder.findRequiredView(source, R.id.fg_user_center_icon, "field 'fgUserCenterIcon' and method 'onActionClick'");
        // castView reports a view whose type is not QCImageView as an error naming
        // fgUserCenterIcon, rather than a bare ClassCastException.
        target.fgUserCenterIcon = (QCImageView) finder.castView(view, R.id.fg_user_center_icon, "field 'fgUserCenterIcon'");
        // Each view gets its own listener instance, built with this binder and the fragment; every
        // one of them ends in target.onActionClick.
        view.setOnClickListener(new UserCenterIconClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.user_nickname_txt, "field 'userNicknameTxt' and method 'onActionClick'");
        target.userNicknameTxt = (TextView) finder.castView(view, R.id.user_nickname_txt, "field 'userNicknameTxt'");
        view.setOnClickListener(new UserNicknameClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.user_signature_txt, "field 'userSignatureTxt' and method 'onActionClick'");
        target.userSignatureTxt = (TextView) finder.castView(view, R.id.user_signature_txt, "field 'userSignatureTxt'");
        view.setOnClickListener(new UserSignatureClickListener(this, target));
        // Views that are only fields, with no click handler, are found and cast in one expression
        // and need no local variable.
        target.titleTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
        target.headImage = (QCImageView) finder.castView((View) finder.findRequiredView(source, R.id.head_image, "field 'headImage'"), R.id.head_image, "field 'headImage'");
        view = (View) finder.findRequiredView(source, R.id.user_attention_number, "field 'userAttentionNumber' and method 'onActionClick'");
        target.userAttentionNumber = (TextView) finder.castView(view, R.id.user_attention_number, "field 'userAttentionNumber'");
        view.setOnClickListener(new UserAttentionNumberClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.user_fans_number, "field 'userFansNumber' and method 'onActionClick'");
        target.userFansNumber = (TextView) finder.castView(view, R.id.user_fans_number, "field 'userFansNumber'");
        view.setOnClickListener(new UserFansNumberClickListener(this, target));
        target.userCenterWalletTx = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_center_wallet_tx, "field 'userCenterWalletTx'"), R.id.user_center_wallet_tx, "field 'userCenterWalletTx'");
        target.userCenterRedTx = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_center_red_tx, "field 'userCenterRedTx'"), R.id.user_center_red_tx, "field 'userCenterRedTx'");
        target.userCenterPrisePrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_center_prise_price, "field 'userCenterPrisePrice'"), R.id.user_center_prise_price, "field 'userCenterPrisePrice'");
        target.userCenterInvitefriendsPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_center_invitefriends_price, "field 'userCenterInvitefriendsPrice'"), R.id.user_center_invitefriends_price, "field 'userCenterInvitefriendsPrice'");
        // Last field-only binding. The fourteen lookups that follow attach listeners without
        // storing the view, since the fragment has no field for those ids; rows such as
        // user_center_wallet_layout take the click while the text inside them, userCenterWalletTx,
        // is a plain field.
        target.userCenterMusicListTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_center_music_list_txt, "field 'userCenterMusicListTxt'"), R.id.user_center_music_list_txt, "field 'userCenterMusicListTxt'");
        ((View) finder.findRequiredView(source, R.id.title_right, "method 'onActionClick'")).setOnClickListener(new TitleRightClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.title_right2, "method 'onActionClick'")).setOnClickListener(new TitleRight2ClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.my_tag_txt, "method 'onActionClick'")).setOnClickListener(new MyTagClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.my_photo_txt, "method 'onActionClick'")).setOnClickListener(new MyPhotoClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.my_music_txt, "method 'onActionClick'")).setOnClickListener(new MyMusicClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.user_center_prise_layout, "method 'onActionClick'")).setOnClickListener(new UserCenterPriseLayoutClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.user_center_wallet_layout, "method 'onActionClick'")).setOnClickListener(new UserCenterWalletLayoutClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.my_comment_txt, "method 'onActionClick'")).setOnClickListener(new MyCommentClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.user_attention_tx, "method 'onActionClick'")).setOnClickListener(new UserAttentionClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.user_fans_tx, "method 'onActionClick'")).setOnClickListener(new UserFansClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.user_center_red_layout, "method 'onActionClick'")).setOnClickListener(new UserCenterRedLayoutClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.user_center_music_list_layout, "method 'onActionClick'")).setOnClickListener(new UserCenterMusicListLayoutClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.user_center_invitefriends_layout, "method 'onActionClick'")).setOnClickListener(new UserCenterInvitefriendsLayoutClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.my_dynamic_txt, "method 'onActionClick'")).setOnClickListener(new MyDynamicClickListener(this, target));
    }

    /**
     * Clears the same twelve fields bind assigned, in the same order. Click listeners stay on the
     * views and keep their fragment reference for as long as those views exist.
     */
    @Override
    public void unbind(T target) {
        // After this the fields read as null, so fragment code that runs after unbind must not
        // touch them.
        target.fgUserCenterIcon = null;
        target.userNicknameTxt = null;
        target.userSignatureTxt = null;
        target.titleTxt = null;
        target.headImage = null;
        target.userAttentionNumber = null;
        target.userFansNumber = null;
        target.userCenterWalletTx = null;
        target.userCenterRedTx = null;
        target.userCenterPrisePrice = null;
        target.userCenterInvitefriendsPrice = null;
        target.userCenterMusicListTxt = null;
    }

    /**
     * Forwards clicks on fg_user_center_icon, which onActionClick answers by opening the photo
     * viewer on the photos list at index 0. DebouncingOnClickListener calls doClick for the first
     * click and ignores any further click on any debounced view until it re-enables itself on the
     * next main-thread pass, so a fast double tap opens one screen.
     */
    static class UserCenterIconClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        /**
         * The fragment clicks are sent to; final, so the listener stays tied to the fragment it
         * was built for.
         */
        final UserCenterFragment target;

        /**
         * Takes the binder first and the fragment second, the order bind passes them in.
         */
        UserCenterIconClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            // The clicked view itself is passed on so onActionClick can switch on its id; every
            // listener class in this binder does exactly this.
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to user_nickname_txt. onActionClick has no case for that id, so a click passes
     * through its switch without effect.
     */
    static class UserNicknameClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserNicknameClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to user_signature_txt; like the nickname, its id has no case in onActionClick, so
     * the click does nothing there.
     */
    static class UserSignatureClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserSignatureClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to the follow count user_attention_number. onActionClick treats it exactly like the
     * user_attention_tx label: open the current user's follow list with type 1.
     */
    static class UserAttentionNumberClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserAttentionNumberClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to the fan count user_fans_number; handled like the user_fans_tx label, opening the
     * current user's fan list with type 0.
     */
    static class UserFansNumberClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserFansNumberClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to title_right; its case starts EditUserInfoActivity.
     */
    static class TitleRightClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        TitleRightClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to title_right2, whose case starts SettingsActivity.
     */
    static class TitleRight2ClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        TitleRight2ClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Forwards clicks on my_tag_txt, answered by starting MyLabelActivity.
     */
    static class MyTagClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        MyTagClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Forwards clicks on my_photo_txt, answered by starting UserPhotoActivity; unlike the head
     * icon, this branch does not use the photos list.
     */
    static class MyPhotoClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        MyPhotoClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Forwards clicks on my_music_txt, answered by ActivityUtil.openUserSongGroup with argument 0.
     */
    static class MyMusicClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        MyMusicClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to the whole user_center_prise_layout row rather than the userCenterPrisePrice text
     * inside it; its case calls ActivityUtil.openUserMinPrice.
     */
    static class UserCenterPriseLayoutClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserCenterPriseLayoutClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to the user_center_wallet_layout row; its case calls ActivityUtil.openUserWallet.
     */
    static class UserCenterWalletLayoutClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserCenterWalletLayoutClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Forwards clicks on my_comment_txt, answered by starting MyCommentActivity.
     */
    static class MyCommentClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        MyCommentClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to the user_attention_tx label; it shares its branch with
     * UserAttentionNumberClickListener, so label and number behave the same.
     */
    static class UserAttentionClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserAttentionClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to the user_fans_tx label; same branch as the fan count, list type 0.
     */
    static class UserFansClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserFansClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to the user_center_red_layout row; its case starts UserRedActivity with the
     * arguments "0" and 0.
     */
    static class UserCenterRedLayoutClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserCenterRedLayoutClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to user_center_music_list_layout; its case reads the current user's id and nickname
     * at click time and passes them, with false, to ActivityUtil.openUserSingList.
     */
    static class UserCenterMusicListLayoutClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserCenterMusicListLayoutClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    /**
     * Attached to the user_center_invitefriends_layout row; its case starts InviteFriendsActivity.
     */
    static class UserCenterInvitefriendsLayoutClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        UserCenterInvitefriendsLayoutClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }

    static class MyDynamicClickListener extends DebouncingOnClickListener {
        final UserCenterFragment$$ViewBinder binder;
        final UserCenterFragment target;

        MyDynamicClickListener(UserCenterFragment$$ViewBinder binder, UserCenterFragment userCenterFragment) {
            this.binder = binder;
            this.target = userCenterFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onActionClick(view);
        }
    }
}
