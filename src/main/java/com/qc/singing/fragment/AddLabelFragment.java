/*
 * Lets the user pick up to ten labels between two wrapping containers: a blue set of chosen labels
 * and a gray set of candidates fetched one page at a time. When the views are set up, the labels
 * returned by getLabels fill the chosen set. Then the first candidate page is fetched, and any
 * candidate whose id already appears among the chosen chips is not shown. Tapping a chip moves it
 * to the other set, and the change button fetches the next candidate page. uploadSelectedLabels
 * sends the chosen ids and reports the outcome over EventBus.
 */
package com.qc.singing.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.qc.singing.R;
import com.qc.singing.bean.LabelBean;
import com.qc.singing.fragment.base.QCBaseFragment;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.view.MyViewGroupForWrap;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddLabelFragment extends QCBaseFragment {

    @Override
    public void onStatusClick(int status) {
    }

    private static final String TAG = AddLabelFragment.class.getSimpleName();


    /**
     * EventBus tag under which uploadSelectedLabels posts true on success, or false on a failure
     * whose code is not 20000.
     */
    public static final String labelUploadEvent = "AddLabelFragment_labelUpload";

    @Bind(R.id.add_label_mFloats)
    MyViewGroupForWrap addLabelMFloats;

    @Bind(R.id.add_label_floats)
    MyViewGroupForWrap addLabelFloats;
    //已选中的标签
    List<LabelBean> selectedLabels = new ArrayList<>();
    /**
     * Incremented before each candidate request, so the first request asks for page 1. It is reset
     * to 0 when a page comes back short or empty, so the following request starts over at page 1.
     */
    int page = 0;
    /**
     * Candidate page size; a returned page smaller than this is treated as the last one.
     */
    int pageSize = 10;
    //待选中的标签
    List<LabelBean> candidateLabels = new ArrayList<>();

    @OnClick(R.id.add_label_change)
    public void onClickLoadLabel(View v) {
        loadNextPage();
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View inflate = View.inflate(getActivity(), R.layout.fragment_add_label, null);
        // Binding fills the two container fields that every loader and click handler below reads
        // and changes.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void initViews() {
        // Loading the chosen labels first means the candidate page requested after them can skip
        // labels that are already chosen.
        loadLabels();
    }

    /**
     * Joins the tag of each chip in the chosen set into a comma-separated id list and sends it;
     * for example, chips tagged 3 and 7 give "3,7". With no chip chosen it only shows a toast.
     */
    public void uploadSelectedLabels() {
        // The field is null once onDestroyView has unbound it, and then nothing is sent and no
        // event is posted.
        if (addLabelMFloats != null) {
            if (addLabelMFloats.getChildCount() > 0) {
                String ids = "";
                for (int i = 0; i < addLabelMFloats.getChildCount(); i++) {
                    if (i != 0) {
                        ids += ",";
                    }
                    ids += addLabelMFloats.getChildAt(i).getTag().toString();
                }
                HttpConnomRealization.setLabels(ids, this, new QcHttpCallback<LabelBean>() {
                    @Override
                    public void onSuccess(LabelBean labelBean) {
                        EventBus.getDefault().post(true, labelUploadEvent);
                    }

                    @Override
                    public void onFailed(int errorcode, String reason) {
                        // A failure with code 20000 passes silently, with neither a toast nor an
                        // event.
                        if (errorcode != 20000) {
                            ToastUtil.show(getActivity(), "上传我的标签失败！");
                            EventBus.getDefault().post(false, labelUploadEvent);
                        }
                    }

                    @Override
                    public LabelBean parseResponse(NetworkResponse response, String jsonstring, Class clz) {
                        // No body is parsed, so onSuccess gets null and relies only on the fact
                        // that the call succeeded.
                        return null;
                    }
                });
            } else {
                ToastUtil.show(getActivity(), "请至少选中一个标签");
            }
        }
    }


    private void loadLabels() {
        // Both callbacks below hide this indicator again.
        UiShowUtil.getInstance().showLoading(getActivity(), false);
        HttpConnomRealization.getLabels(this, new QcHttpCallback<List<LabelBean>>() {


            @Override
            public void onSuccess(List<LabelBean> labels) {
                UiShowUtil.getInstance().hideLoading();
                // The chosen set is rebuilt from the response, and each label becomes a blue chip
                // whose tag is its id.
                selectedLabels.clear();
                if (labels.size() > 0) {
                    selectedLabels.addAll(labels);
                    for (int i = 0; i < selectedLabels.size(); i++) {
                        final TextView tv = new TextView(getActivity());
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setTextSize(15);
                        tv.setBackgroundResource(R.drawable.common_conrners_btn_blue);
                        tv.setPadding(25, 15, 25, 15);
                        tv.setText("#" + selectedLabels.get(i).name);
                        tv.setTag(selectedLabels.get(i).id);
                        // Tapping a chosen chip removes it and adds a gray copy with the same text
                        // and tag to the candidate set. Tapping that copy puts the original chip
                        // back, unless ten chips are already chosen.
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addLabelMFloats.removeView(tv);
                                final TextView addtv = new TextView(getActivity());
                                addtv.setTextColor(getResources().getColor(R.color.gray_a3a3a3));
                                addtv.setTextSize(15);
                                addtv.setBackgroundResource(R.drawable.common_conrners_btn_gray);
                                addtv.setPadding(25, 15, 25, 15);

                                addtv.setText(tv.getText().toString());
                                addtv.setTag(tv.getTag().toString());
                                addtv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (addLabelMFloats.getChildCount() < 10) {
                                            addLabelMFloats.addView(tv);
                                            addLabelFloats.removeView(addtv);
                                        } else {
                                            ToastUtil.show(getActivity(), "最多10个标签哦");
                                        }

                                    }
                                });
                                addLabelFloats.addView(addtv);
                            }
                        });
                        addLabelMFloats.addView(tv);
                    }
                }
                // Candidates are requested only after the chosen chips exist, so the duplicate
                // check in loadNextPage can see them; on failure no candidate page is fetched.
                loadNextPage();
            }

            @Override
            public void onFailed(int errorCode, String reason) {
                UiShowUtil.getInstance().hideLoading();
                // On failure the chosen set stays as it was and no candidates are requested.
                UiShowUtil.getInstance().showMessage(getActivity(), reason);
            }

            @Override
            public List<LabelBean> parseResponse(NetworkResponse response, String jsonstring, Class clz) {
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonstring);
                    // Expects the list under resp.labels; if parsing throws, the exception is
                    // printed and null is returned.
                    List<LabelBean> labels = JsonObjectModule.parseList(jsonObject.getJSONObject("resp"), "labels", LabelBean.class);
                    return labels;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Shows a loading indicator, advances page and requests that page of candidates. A non-empty
     * page replaces the gray chips.
     */
    final void loadNextPage() {
        UiShowUtil.getInstance().showLoading(getActivity(), false);
        page++;
        HttpConnomRealization.labelList(page, pageSize, this, new QcHttpCallback<List<LabelBean>>() {
            // Reset for each label in the loop; set to true when a chosen chip already carries the
            // same id.
            boolean hasSelected = false;

            @Override
            public void onSuccess(List<LabelBean> labels) {
                UiShowUtil.getInstance().hideLoading();
                // Old candidate views are removed only when the new page is non-empty. An empty
                // page leaves the previous candidates on screen and resets page.
                candidateLabels.clear();
                if (labels.size() > 0) {
                    candidateLabels.addAll(labels);
                    addLabelFloats.removeAllViews();
                    for (int i = 0; i < candidateLabels.size(); i++) {
                        hasSelected = false;
                        final TextView tv = new TextView(getActivity());
                        tv.setTextColor(getResources().getColor(R.color.gray_a3a3a3));
                        tv.setTextSize(15);
                        tv.setBackgroundResource(R.drawable.common_conrners_btn_gray);
                        tv.setPadding(25, 15, 25, 15);
                        tv.setText("#" + candidateLabels.get(i).name);
                        tv.setTag(candidateLabels.get(i).id);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Caps the chosen set at ten. The gray candidate is swapped for a
                                // blue copy with the same text and tag, and tapping the copy puts
                                // the same gray chip back.
                                if (addLabelMFloats.getChildCount() < 10) {
                                    final TextView tv2 = new TextView(getActivity());
                                    tv2.setTextColor(getResources().getColor(R.color.white));
                                    tv2.setTextSize(15);
                                    tv2.setBackgroundResource(R.drawable.common_conrners_btn_blue);
                                    tv2.setPadding(25, 15, 25, 15);

                                    tv2.setText(tv.getText().toString());
                                    tv2.setTag(tv.getTag());
                                    addLabelMFloats.addView(tv2);
                                    addLabelFloats.removeView(tv);
                                    tv2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            addLabelFloats.addView(tv);
                                            addLabelMFloats.removeView(tv2);
                                        }
                                    });
                                } else {
                                    ToastUtil.show(getActivity(), "最多10个标签哦");
                                }

                            }
                        });
                        // Tags are compared as strings, so an id stored as a number matches the
                        // same id stored as text. A match keeps the candidate off screen.
                        for (int j = 0; j < addLabelMFloats.getChildCount(); j++) {
                            if (addLabelMFloats.getChildAt(j).getTag().toString().equals(tv.getTag().toString())) {
                                hasSelected = true;
                            }
                        }
                        if (!hasSelected)
                            addLabelFloats.addView(tv);
                        // A short page ends the list. For example, with pageSize 10, page 3
                        // returning 4 labels sets page to 0, so the next change request asks for
                        // page 1.
                        if (labels.size() < pageSize) {
                            page = 0;
                        }
                    }
                } else {
                    page = 0;
                }
            }

            @Override
            public void onFailed(int errorCode, String reason) {
                UiShowUtil.getInstance().hideLoading();
                // As in the upload, code 20000 shows no toast.
                if (errorCode != 20000) {
                    ToastUtil.show(getActivity(), "请求失败");
                }
            }

            @Override
            public List<LabelBean> parseResponse(NetworkResponse response, String jsonstring, Class clz) {
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonstring);
                    List<LabelBean> labels = JsonObjectModule.parseList(jsonObject.getJSONObject("resp"), "labels", LabelBean.class);
                    return labels;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    public String getTitle() {
        // The title is the class's simple name.
        return TAG;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the container fields, which is why uploadSelectedLabels checks them for
        // null.
        ButterKnife.unbind(this);
    }


}
