/*
 * Screen where the user reports a piece of content: it reads the content id from the launching
 * intent, fetches a list of report reasons from the server, and shows them as a single-choice
 * list. Tapping a reason marks it in the adapter, stores its id and enables the submit button,
 * while typing in the text box updates a character counter. Submit sends the content id, the
 * trimmed text and the chosen reason id, then closes the screen on success or shows the error as a
 * toast.
 */
package com.tk.global_times.report;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.ReportApiImpl;
import com.tk.global_times.bean.ReportContentBean;
import com.tk.global_times.report.adapter.ReportContentAdapter;
import com.tk.view_library.base.BaseActivity;

import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private RecyclerView rvContent;
    private TextView mTitleView;
    private final String mTitle = "Reason for reporting";
    private ImageView vBack;
    private EditText mEtContent;
    private TextView mTvWordCount;
    private Button mBtSubmit;
    /**
     * Extra key written by startReportActivity and read in initData; both sides must use it for
     * the content id to arrive.
     */
    public static final String CONTENT_ID_KEY = "content_id_key";
    private ReportContentAdapter mAdapter;
    /**
     * Id of the reported content; stays null if the intent lacks the extra, and is passed as is to
     * submission.
     */
    private String mId;
    /**
     * Id of the chosen reason; empty until a row is tapped, then replaced by each later tap.
     */
    private String mReportId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView() {
        rvContent = findViewById(R.id.rv_report_content);
        mTitleView = findViewById(R.id.vTitle);
        mEtContent = findViewById(R.id.et_content);
        mBtSubmit = findViewById(R.id.bt_submit);
        vBack = findViewById(R.id.vBack);
        mTvWordCount = findViewById(R.id.tv_word_count);
        mTitleView.setText(mTitle);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            mId = getIntent().getStringExtra(CONTENT_ID_KEY);
        }
        // The adapter and its item listener exist only after this call succeeds; on failure the
        // list stays empty and only a toast appears.
        ReportApiImpl.getReportContent(provider, new ResultCallBack<List<ReportContentBean>>() {
            @Override
            public void onSuccess(List<ReportContentBean> bean) {
                mAdapter = new ReportContentAdapter(bean);
                // Turns off the list's own vertical scrolling, so the RecyclerView lays out the
                // reasons without scrolling them itself.
                rvContent.setLayoutManager(new LinearLayoutManager(ReportActivity.this){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                rvContent.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        //刷新界面
                        mAdapter.setCheckedByPosition(position);

                        // Reads the tapped row's bean back from the adapter so that its id becomes
                        // the reason sent on submit.
                        ReportContentBean reportContentBean = (ReportContentBean) adapter.getItem(position);
                        mReportId = reportContentBean.getId();
                        mBtSubmit.setEnabled(true);
                    }
                });
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    @Override
    protected void initListener() {
        // Both the submit button and the back view end up in onClick; the method reference behaves
        // the same as passing this.
        mBtSubmit.setOnClickListener(this::onClick);
        mEtContent.addTextChangedListener(this);
        vBack.setOnClickListener(this);
    }


    public static void startReportActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra(CONTENT_ID_KEY, id);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vBack:
                finish();
                break;
            case R.id.bt_submit:
                submitReport();
                break;
        }
        // Every click is reported to the Sensors analytics helper after it is handled, including
        // clicks whose id matches no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than the changed span, so the counter shows the total
        // length; typing "spam" shows "4/500".
        String content = mEtContent.getText().toString();
        mTvWordCount.setText(content.length() + "/500");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void submitReport() {
        // The text is trimmed before sending, so "  spam  " goes as "spam"; the screen closes only
        // on success and stays open on failure, so the user can try again.
        ReportApiImpl.submitReportContent(provider, mId, mEtContent.getText().toString().trim(), mReportId, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult bean) {
                toast(bean.getMsg());
                finish();
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }
}
