/*
 * Connects RewardAddActitivy's widget fields and click handling to its inflated layout, and clears
 * those fields again on unbind. bind looks up each required view by resource id through the
 * ButterKnife finder, casts it to the field's widget type and stores it on the target. Views that
 * also react to clicks get one of the thirteen numbered listener classes, each of which calls
 * target.onClick. The description strings name the field or method that needs the view, so a
 * missing or mistyped view produces an error naming its use.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qc.singing.R;

public class RewardAddActitivy$$ViewBinder<T extends RewardAddActitivy> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per bind of the target; every lookup here is required, so the layout must contain
     * all of these ids or binding stops with a finder error.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // castView checks the found view against the field's type. A layout view of another widget
        // class fails here instead of later in the activity.
        target.rewardAddSubmitMoney = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.reward_add_submit_money, "field 'rewardAddSubmitMoney'"), R.id.reward_add_submit_money, "field 'rewardAddSubmitMoney'");
        target.rewardAddSubmitPageMoney = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.reward_add_submit_page_money, "field 'rewardAddSubmitPageMoney'"), R.id.reward_add_submit_page_money, "field 'rewardAddSubmitPageMoney'");
        target.rewardAddDesc = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.reward_add_desc, "field 'rewardAddDesc'"), R.id.reward_add_desc, "field 'rewardAddDesc'");
        target.rewardAddMoney = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.reward_add_money, "field 'rewardAddMoney'"), R.id.reward_add_money, "field 'rewardAddMoney'");
        // For a view that has both a field and a click handler, one lookup serves both. The view
        // is found once, cast into the field, then given its listener, and the description names
        // both uses.
        View view = (View) finder.findRequiredView(source, R.id.reward_add_sex_all, "field 'rewardAddSexAll' and method 'onClick'");
        target.rewardAddSexAll = (TextView) finder.castView(view, R.id.reward_add_sex_all, "field 'rewardAddSexAll'");
        // The numbered listener only forwards to target.onClick, so the id switch there, not the
        // listener number, decides what a click does.
        view.setOnClickListener(new RewardAddActitivy$$ViewBinder$1(this, target));
        view = (View) finder.findRequiredView(source, R.id.reward_add_sex_man, "field 'rewardAddSexMan' and method 'onClick'");
        target.rewardAddSexMan = (TextView) finder.castView(view, R.id.reward_add_sex_man, "field 'rewardAddSexMan'");
        view.setOnClickListener(new RewardAddActitivy$$ViewBinder$2(this, target));
        view = (View) finder.findRequiredView(source, R.id.reward_add_sex_woman, "field 'rewardAddSexWoman' and method 'onClick'");
        target.rewardAddSexWoman = (TextView) finder.castView(view, R.id.reward_add_sex_woman, "field 'rewardAddSexWoman'");
        view.setOnClickListener(new RewardAddActitivy$$ViewBinder$3(this, target));
        target.rewardAddCount = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.reward_add_count, "field 'rewardAddCount'"), R.id.reward_add_count, "field 'rewardAddCount'");
        target.rewardAddGetPageMoney = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.reward_add_get_page_money, "field 'rewardAddGetPageMoney'"), R.id.reward_add_get_page_money, "field 'rewardAddGetPageMoney'");
        target.rewardAddTypeWalletSelect = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.reward_add_type_wallet_select, "field 'rewardAddTypeWalletSelect'"), R.id.reward_add_type_wallet_select, "field 'rewardAddTypeWalletSelect'");
        target.rewardAddTypeWeixinSelect = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.reward_add_type_weixin_select, "field 'rewardAddTypeWeixinSelect'"), R.id.reward_add_type_weixin_select, "field 'rewardAddTypeWeixinSelect'");
        target.rewardAddTypeAliSelect = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.reward_add_type_ali_select, "field 'rewardAddTypeAliSelect'"), R.id.reward_add_type_ali_select, "field 'rewardAddTypeAliSelect'");
        view = (View) finder.findRequiredView(source, R.id.reward_add_type_novice_select, "field 'rewardAddTypeNoviceSelect' and method 'onClick'");
        target.rewardAddTypeNoviceSelect = (ImageView) finder.castView(view, R.id.reward_add_type_novice_select, "field 'rewardAddTypeNoviceSelect'");
        view.setOnClickListener(new RewardAddActitivy$$ViewBinder$4(this, target));
        view = (View) finder.findRequiredView(source, R.id.reward_add_type_novice, "field 'rewardAddTypeNovice' and method 'onClick'");
        target.rewardAddTypeNovice = (RelativeLayout) finder.castView(view, R.id.reward_add_type_novice, "field 'rewardAddTypeNovice'");
        // The views that follow are looked up only to receive listeners; they have no fields, so
        // unbind has nothing to clear for them.
        view.setOnClickListener(new RewardAddActitivy$$ViewBinder$5(this, target));
        ((View) finder.findRequiredView(source, R.id.cancel, "method 'onClick'")).setOnClickListener(new RewardAddActitivy$$ViewBinder$6(this, target));
        ((View) finder.findRequiredView(source, R.id.reward_add_submit, "method 'onClick'")).setOnClickListener(new RewardAddActitivy$$ViewBinder$7(this, target));
        ((View) finder.findRequiredView(source, R.id.reward_add_count_add, "method 'onClick'")).setOnClickListener(new RewardAddActitivy$$ViewBinder$8(this, target));
        ((View) finder.findRequiredView(source, R.id.reward_add_count_minus, "method 'onClick'")).setOnClickListener(new RewardAddActitivy$$ViewBinder$9(this, target));
        ((View) finder.findRequiredView(source, R.id.reward_add_get_page, "method 'onClick'")).setOnClickListener(new RewardAddActitivy$$ViewBinder$10(this, target));
        ((View) finder.findRequiredView(source, R.id.reward_add_type_wallet, "method 'onClick'")).setOnClickListener(new RewardAddActitivy$$ViewBinder$11(this, target));
        ((View) finder.findRequiredView(source, R.id.reward_add_type_ali, "method 'onClick'")).setOnClickListener(new RewardAddActitivy$$ViewBinder$12(this, target));
        ((View) finder.findRequiredView(source, R.id.reward_add_type_weixin, "method 'onClick'")).setOnClickListener(new RewardAddActitivy$$ViewBinder$13(this, target));
    }

    /**
     * Sets every field that bind assigned back to null, fourteen in all. Any use of those fields
     * after this sees null.
     */
    @Override
    public void unbind(T target) {
        target.rewardAddSubmitMoney = null;
        target.rewardAddSubmitPageMoney = null;
        target.rewardAddDesc = null;
        target.rewardAddMoney = null;
        target.rewardAddSexAll = null;
        target.rewardAddSexMan = null;
        target.rewardAddSexWoman = null;
        target.rewardAddCount = null;
        target.rewardAddGetPageMoney = null;
        target.rewardAddTypeWalletSelect = null;
        target.rewardAddTypeWeixinSelect = null;
        target.rewardAddTypeAliSelect = null;
        target.rewardAddTypeNoviceSelect = null;
        target.rewardAddTypeNovice = null;
    }
}
