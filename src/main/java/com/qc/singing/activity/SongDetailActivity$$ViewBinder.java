/*
 * Wires the song detail screen's views into a SongDetailActivity instance and releases them again.
 * bind looks up each view by id in the source, checks and casts it to the field's widget type and
 * stores it on the target. Six of the views also get a click listener that forwards to the
 * target's single onClick, which tells them apart by view id. unbind later clears the same 28
 * fields that bind set. Each id used here has to match the id on the corresponding activity field
 * or on its @OnClick list.
 */
package com.qc.singing.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zenrevik.sing.logic.HintSeekBar;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.qc.singing.R;
import com.qc.singing.lrc.LrcView;
import com.qc.singing.view.EvaluateRatingView;
import com.qc.singing.view.FilletBtView;
import com.qc.singing.view.ParallaxScrollView;
import com.qc.singing.view.QCImageView;

public class SongDetailActivity$$ViewBinder<T extends SongDetailActivity> implements
		ButterKnife.ViewBinder<T> {

	/**
	 * findRequiredView throws when the id is absent from the source view tree, and puts the quoted
	 * description in the message. bind therefore has to run after the activity's layout is set,
	 * and a layout that lacks any one of these ids cannot be bound. castView then checks the
	 * widget type, so for example a play_btn that is not an ImageView fails here rather than at
	 * first use.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
			target.playerSeekBar =(HintSeekBar)finder.castView((View)finder.findRequiredView(source, R.id.player_seekBar, "field 'playerSeekBar'"), R.id.player_seekBar, "field 'playerSeekBar'"); 
			// A view that has both a field and a click handler is looked up once into a local. The
			// field and the listener then refer to the same instance, and the description names
			// both uses, so a missing id reports both.
			View playBtnView=(View)finder.findRequiredView(source, R.id.play_btn, "field 'playBtn' and method 'onClick'"); 
			target.playBtn =(ImageView)finder.castView(playBtnView, R.id.play_btn, "field 'playBtn'");
			// DebouncingOnClickListener drops clicks, across all such views, that arrive before
			// the main thread runs the re-enable it posts. A fast double tap on play therefore
			// reaches onClick only once instead of pausing and resuming at once. doClick passes on
			// the tapped view, and onClick switches on its id.
			playBtnView.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			target.singsingLyric =(LrcView)finder.castView((View)finder.findRequiredView(source, R.id.singsing_lyric, "field 'singsingLyric'"), R.id.singsing_lyric, "field 'singsingLyric'"); 
			target.timeTxt =(TextView)finder.castView((View)finder.findRequiredView(source, R.id.time_txt, "field 'timeTxt'"), R.id.time_txt, "field 'timeTxt'");  
			target.userIconImg =(QCImageView)finder.castView((View)finder.findRequiredView(source, R.id.user_icon_img, "field 'userIconImg'"), R.id.user_icon_img, "field 'userIconImg'"); 
			target.userNameTxt =(TextView)finder.castView((View)finder.findRequiredView(source, R.id.user_name_txt, "field 'userNameTxt'"), R.id.user_name_txt, "field 'userNameTxt'"); 
			target.parallaxScrollView =(ParallaxScrollView)finder.castView((View)finder.findRequiredView(source, R.id.parallax_scrollView, "field 'parallaxScrollView'"), R.id.parallax_scrollView, "field 'parallaxScrollView'"); 
			View titleLeftView=(View)finder.findRequiredView(source, R.id.title_image, "field 'titleLeft' and method 'onClick'"); 
			target.titleLeft =(ImageView)finder.castView(titleLeftView, R.id.title_image, "field 'titleLeft'");
			// The back arrow in the title bar goes through the same onClick, which applies the
			// exit rules for a customer who has not rated yet.
			titleLeftView.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			target.titleTxt =(TextView)finder.castView((View)finder.findRequiredView(source, R.id.title_text, "field 'titleTxt'"), R.id.title_text, "field 'titleTxt'"); 
			target.titleLayout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.singing_title_layout, "field 'titleLayout'"), R.id.singing_title_layout, "field 'titleLayout'"); 
			target.commentYes=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.comment_yes, "field 'commentYes'"), R.id.comment_yes, "field 'commentYes'"); 
			target.commendStar=(EvaluateRatingView)finder.castView((View)finder.findRequiredView(source, R.id.commend_star, "field 'commendStar'"), R.id.commend_star, "field 'commendStar'"); 
			target.commentTxt=(TextView)finder.castView((View)finder.findRequiredView(source, R.id.comment_txt, "field 'commentTxt'"), R.id.comment_txt, "field 'commentTxt'"); 
			target.commentNo=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.comment_no, "field 'commentNo'"), R.id.comment_no, "field 'commentNo'"); 
			target.headImgLayout=(ConvenientBanner)finder.castView((View)finder.findRequiredView(source, R.id.head_img_layout, "field 'headImgLayout'"), R.id.head_img_layout, "field 'headImgLayout'");
			target.userAgeTxt=(TextView)finder.castView((View)finder.findRequiredView(source, R.id.user_age_txt, "field 'userAgeTxt'"), R.id.user_age_txt, "field 'userAgeTxt'"); 
			target.userConstellationTxt=(TextView)finder.castView((View)finder.findRequiredView(source, R.id.user_constellation_txt, "field 'userConstellationTxt'"), R.id.user_constellation_txt, "field 'userConstellationTxt'"); 
			target.layoutNoData=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_no_data, "field 'layoutNoData'"), R.id.layout_no_data, "field 'layoutNoData'"); 
			target.commentTipsTxt1=(TextView)finder.castView((View)finder.findRequiredView(source, R.id.comment_tips_txt1, "field 'commentTipsTxt1'"), R.id.comment_tips_txt1, "field 'commentTipsTxt1'"); 
			target.commentTimeTxt=(TextView)finder.castView((View)finder.findRequiredView(source, R.id.comment_time_txt, "field 'commentTimeTxt'"), R.id.comment_time_txt, "field 'commentTimeTxt'");
			target.layoutHaveData=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_have_data, "field 'layoutHaveData'"), R.id.layout_have_data, "field 'layoutHaveData'"); 
			target.currentTimeTxt=(TextView)finder.castView((View)finder.findRequiredView(source, R.id.current_time_txt, "field 'currentTimeTxt'"), R.id.current_time_txt, "field 'currentTimeTxt'");
			View userIconReviewView=(View)finder.findRequiredView(source, R.id.user_icon_review, "field 'userIconReview' and method 'onClick'"); 
			target.userIconReview =(ImageView)finder.castView(userIconReviewView, R.id.user_icon_review, "field 'userIconReview'");
			userIconReviewView.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			target.commentStar=(EvaluateRatingView)finder.castView((View)finder.findRequiredView(source, R.id.comment_star, "field 'commentStar'"), R.id.comment_star, "field 'commentStar'"); 
			// The commit button is stored as a FilletBtView because the activity recolours it when
			// the star selection changes.
			View commitCommentView=(View)finder.findRequiredView(source, R.id.commit_comment, "field 'commitComment' and method 'onClick'");
			target.commitComment =(FilletBtView)finder.castView(commitCommentView, R.id.commit_comment, "field 'commitComment'");
			commitCommentView.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			target.textNoComment=(TextView)finder.castView((View)finder.findRequiredView(source, R.id.text_no_comment, "field 'textNoComment'"), R.id.text_no_comment, "field 'textNoComment'");
			target.content =(FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'");
			target.reportLableTips=(TextView)finder.castView((View)finder.findRequiredView(source, R.id.report_lable_tips, "field 'reportLableTips'"), R.id.report_lable_tips, "field 'reportLableTips'"); 
			
			//分享
			View shareView=(View)finder.findRequiredView(source, R.id.user_icon_share, "method 'onClick'"); 
			// The share and complaint views have no field, only a listener, so they are looked up
			// with a method-only description and unbind does not touch them.
			shareView.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			//投诉
			View complaintView=(View)finder.findRequiredView(source, R.id.songdetail_complaint, "method 'onClick'"); 
			complaintView.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
	}

	
	/**
	 * Nulls every field that bind assigned, so the activity no longer holds the view tree. The
	 * listeners set in bind stay attached to the views themselves. Any activity code that reaches
	 * these fields after this, such as a network callback that returns late, sees null.
	 */
	@Override
	public void unbind(T target){
		target.playerSeekBar = null;
		target.playBtn = null; 
		target.singsingLyric = null; 
		target.timeTxt = null; 
		target.userIconImg = null; 
		target.userNameTxt = null; 
		target.parallaxScrollView = null; 
		target.titleLeft = null;
		target.titleTxt = null; 
		target.titleLayout = null; 
		target.commentYes = null; 
		target.commendStar = null; 
		target.commentTxt = null; 
		target.commentNo = null; 
		target.headImgLayout = null; 
		target.userAgeTxt = null; 
		target.userConstellationTxt = null; 
		target.layoutNoData = null; 
		target.commentTipsTxt1 = null; 
		target.commentTimeTxt = null; 
		target.layoutHaveData = null; 
		target.currentTimeTxt = null; 
		target.userIconReview = null; 
		target.commentStar = null; 
		target.commitComment = null; 
		target.textNoComment = null; 
		target.content = null; 
		target.reportLableTips = null; 
	}
}
