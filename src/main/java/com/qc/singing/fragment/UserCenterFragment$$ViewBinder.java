package com.qc.singing.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;
import com.qc.singing.view.QCImageView;

public class UserCenterFragment$$ViewBinder<T extends UserCenterFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the id is missing from the inflated layout, and castView
        // throws on a type mismatch. The description string names the field or method in that
        // error.
        View view = (View) finder.findRequiredView(source, R.id.fg_user_center_icon, "field 'fgUserCenterIcon' and method 'onActionClick'");
        target.fgUserCenterIcon = (QCImageView) finder.castView(view, R.id.fg_user_center_icon, "field 'fgUserCenterIcon'");
        view.setOnClickListener(new UserCenterFragment$$ViewBinder$1(this, target));
        // A view that has both a field and a click handler is looked up once. The field is
        // assigned first, then the listener is attached to the same view.
        view = (View) finder.findRequiredView(source, R.id.user_nickname_txt, "field 'userNicknameTxt' and method 'onActionClick'");
        target.userNicknameTxt = (TextView) finder.castView(view, R.id.user_nickname_txt, "field 'userNicknameTxt'");
        view.setOnClickListener(new UserCenterFragment$$ViewBinder$2(this, target));
        view = (View) finder.findRequiredView(source, R.id.user_signature_txt, "field 'userSignatureTxt' and method 'onActionClick'");
        target.userSignatureTxt = (TextView) finder.castView(view, R.id.user_signature_txt, "field 'userSignatureTxt'");
        view.setOnClickListener(new UserCenterFragment$$ViewBinder$3(this, target));
        // Fields without a click handler are looked up and cast in a single expression.
        target.titleTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'"), R.id.title_txt, "field 'titleTxt'");
        target.headImage = (QCImageView) finder.castView((View) finder.findRequiredView(source, R.id.head_image, "field 'headImage'"), R.id.head_image, "field 'headImage'");
        view = (View) finder.findRequiredView(source, R.id.user_attention_number, "field 'userAttentionNumber' and method 'onActionClick'");
        target.userAttentionNumber = (TextView) finder.castView(view, R.id.user_attention_number, "field 'userAttentionNumber'");
        view.setOnClickListener(new UserCenterFragment$$ViewBinder$4(this, target));
        view = (View) finder.findRequiredView(source, R.id.user_fans_number, "field 'userFansNumber' and method 'onActionClick'");
        target.userFansNumber = (TextView) finder.castView(view, R.id.user_fans_number, "field 'userFansNumber'");
        view.setOnClickListener(new UserCenterFragment$$ViewBinder$5(this, target));
        target.userCenterWalletTx = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_center_wallet_tx, "field 'userCenterWalletTx'"), R.id.user_center_wallet_tx, "field 'userCenterWalletTx'");
        target.userCenterRedTx = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_center_red_tx, "field 'userCenterRedTx'"), R.id.user_center_red_tx, "field 'userCenterRedTx'");
        target.userCenterPrisePrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_center_prise_price, "field 'userCenterPrisePrice'"), R.id.user_center_prise_price, "field 'userCenterPrisePrice'");
        target.userCenterInvitefriendsPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_center_invitefriends_price, "field 'userCenterInvitefriendsPrice'"), R.id.user_center_invitefriends_price, "field 'userCenterInvitefriendsPrice'");
        target.userCenterMusicListTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_center_music_list_txt, "field 'userCenterMusicListTxt'"), R.id.user_center_music_list_txt, "field 'userCenterMusicListTxt'");
        ((View) finder.findRequiredView(source, R.id.title_right, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$6(this, target));
        ((View) finder.findRequiredView(source, R.id.title_right2, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$7(this, target));
        ((View) finder.findRequiredView(source, R.id.my_tag_txt, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$8(this, target));
        ((View) finder.findRequiredView(source, R.id.my_photo_txt, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$9(this, target));
        ((View) finder.findRequiredView(source, R.id.my_music_txt, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$10(this, target));
        ((View) finder.findRequiredView(source, R.id.user_center_prise_layout, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$11(this, target));
        ((View) finder.findRequiredView(source, R.id.user_center_wallet_layout, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$12(this, target));
        ((View) finder.findRequiredView(source, R.id.my_comment_txt, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$13(this, target));
        ((View) finder.findRequiredView(source, R.id.user_attention_tx, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$14(this, target));
        ((View) finder.findRequiredView(source, R.id.user_fans_tx, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$15(this, target));
        ((View) finder.findRequiredView(source, R.id.user_center_red_layout, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$16(this, target));
        ((View) finder.findRequiredView(source, R.id.user_center_music_list_layout, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$17(this, target));
        ((View) finder.findRequiredView(source, R.id.user_center_invitefriends_layout, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$18(this, target));
        ((View) finder.findRequiredView(source, R.id.my_dynamic_txt, "method 'onActionClick'")).setOnClickListener(new UserCenterFragment$$ViewBinder$19(this, target));
    }

    @Override
    public void unbind(T target) {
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
}
