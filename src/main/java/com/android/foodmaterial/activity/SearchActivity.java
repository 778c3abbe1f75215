/*
 * Shows past search keywords, filters them as the user types, and opens FoodTypeDetailsActivity
 * for a typed or tapped keyword. onCreate looks up views, then loads records from the inherited sp
 * store, then attaches listeners. recordList is shared by the text filter and the click handlers,
 * and it holds records newest first. The clear, new-search and delete paths write it back as JSON,
 * and the search and delete paths write it oldest first. The footer with the clear button is
 * attached only while the shown list has entries, and when fromPage is 2 the screen closes after
 * opening the details page.
 */
package com.android.foodmaterial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.adapter.SearchRecordAdapter;
import com.android.foodmaterial.bean.FoodClassifyBean;
import com.android.foodmaterial.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
  * @Description 提供搜索功能的Activity
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText etSearchContent;
    private Button btnClearContent;
    private Button btnSearch;
    private Button btnClearRecord;
    private ImageButton btnBack;
    private ListView lvRecord;
    /**
     * Every loaded record, newest first; the load stops at 20, but new searches can add more. The
     * filter reads it, and the click handlers edit and save it.
     */
    private ArrayList<String> recordList;
    /**
     * Shows either recordList or searchRecordList, whichever afterTextChanged handed it last; the
     * delete path reads rows from that current list.
     */
    private SearchRecordAdapter searchRecordAdapter;
    private ArrayList<FoodClassifyBean> foodClassifyBeans;
    /** 来源页面，为2时跳转后关闭本页 */
    private int fromPage = 1;
    /** 根据输入内容筛选出的搜索记录 */
    private List<String> searchRecordList;
    /** ListView的底部View（清空搜索记录） */
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window setup fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_activity);
        // Views are found first because initData uses lvRecord and footView, and listeners come
        // last so the text watcher never runs before the adapter exists.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnClearContent = (Button) findViewById(R.id.btn_clear_content);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnSearch = (Button) findViewById(R.id.btn_search);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        lvRecord = (ListView) findViewById(R.id.lv_record);
        // Inflated with no parent because it is attached later through addFooterView; its clear
        // button is looked up inside it.
        footView = LayoutInflater.from(this).inflate(R.layout.search_foot_view, null);
        btnClearRecord = (Button) footView.findViewById(R.id.btn_clear_record);
    }

    private void initData() {
        // Falls back to 0 when the caller passes no extra, overwriting the field's starting value
        // of 1.
        fromPage = getIntent().getIntExtra("fromPage", 0);
        
        recordList = new ArrayList<String>();
        searchRecordList = new ArrayList<String>();

        try {
            // The stored array is oldest first. For ["a","b","c"], i=1 reads index 2 "c", then
            // "b", then "a", giving newest first.
            JSONArray jsonArray = new JSONArray(Utils.getSearchRecord(sp));
            // 把最近二十次搜索记录倒序读取到List中
            for (int i = 1; i <= jsonArray.length(); i++) {
                recordList.add(jsonArray.getString(jsonArray.length() - i));
                if (recordList.size() == 20) {
                    break;
                }
            }
        } catch (JSONException e) {
            // On malformed JSON, whatever entries were read before the error stay in the list.
            e.printStackTrace();
        }
        // The clear-records footer only makes sense when there is something to clear.
        if (recordList.size() == 0) {
            lvRecord.removeFooterView(footView);
        } else {
            lvRecord.addFooterView(footView);
        }
        searchRecordAdapter = new SearchRecordAdapter(this); // 初始化searchRecordAdapter
        searchRecordAdapter.setRecordList(recordList);
        lvRecord.setAdapter(searchRecordAdapter);
    }

    private void initListener() {
        btnClearContent.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        etSearchContent.addTextChangedListener(mTextWatcher);
        btnClearRecord.setOnClickListener(this);
        lvRecord.setOnItemClickListener(this);
    }

    /**
     * @Description 根据输入框内容模糊匹配搜索记录
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("调用了");
            // Emptied before each refill so matches from earlier keystrokes do not pile up.
            searchRecordList.clear();
            // Matching is a plain substring test on the trimmed input: " eg " becomes "eg", which
            // keeps "egg" and drops "beef".
            if (s.toString().trim().length() != 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    String curRecord = recordList.get(i);
                    if (curRecord.contains(s.toString().trim())) {
                        searchRecordList.add(curRecord);
                    }
                }
                if (searchRecordList.size() == 0) {
                    lvRecord.removeFooterView(footView);
                } else {
                    // Removing before adding keeps exactly one footer instead of stacking another
                    // on each keystroke.
                    lvRecord.removeFooterView(footView);
                    lvRecord.addFooterView(footView);
                }
                searchRecordAdapter.setRecordList(searchRecordList);
                searchRecordAdapter.notifyDataSetChanged();
            } else {
                // Input that is empty or only spaces restores the full record list.
                if (recordList.size() == 0) {
                    lvRecord.removeFooterView(footView);
                } else {
                    lvRecord.removeFooterView(footView);
                    lvRecord.addFooterView(footView);
                }
                searchRecordAdapter.setRecordList(recordList);
                searchRecordAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                // Called after finish so the exit uses these animations instead of the default
                // one.
                overridePendingTransition(R.anim.from_out_tran, R.anim.from_right_out_tran);
                break;
            case R.id.btn_clear_content:
                // Setting empty text fires afterTextChanged, which puts the full record list back
                // in the adapter.
                etSearchContent.setText(""); // 清空输入框中的内容
                break;
            case R.id.btn_clear_record:
                recordList.clear();
                lvRecord.removeFooterView(footView);
                Gson gson = new Gson();
                // Saves an empty JSON array, so the next load finds no records; the list view is
                // then hidden.
                Utils.putSearchRecord(sp, gson.toJson(recordList));
                lvRecord.setVisibility(View.GONE);
                break;
            case R.id.btn_search: 
                String keyword = etSearchContent.getText().toString();
                // Only the exact empty string is rejected; the keyword is not trimmed, so spaces
                // count as text.
                if ("".equals(keyword)) {
                    ShowCenterToast(R.string.search_content_noti);
                    return;
                } else {
                    int haveFlag = 0;
                    // An exact match means the keyword is already recorded, so it is neither added
                    // again nor saved.
                    for (int i = 0; i < recordList.size(); i++) {
                        if (keyword.equals(recordList.get(i))) {
                            haveFlag = 1;
                            break;
                        }
                    }
                    // New keywords go to the front of the list, which is newest first; it is
                    // stored reversed, oldest first, the order the loader reads backwards.
                    if (haveFlag == 0) {
                        recordList.add(0, keyword);
                        Gson gson1 = new Gson();
                        List<String> stored = new ArrayList<String>(recordList);
                        Collections.reverse(stored);
                        Utils.putSearchRecord(sp, gson1.toJson(stored));
                    }
                }
                // 跳转到FoodTypeDetailsActivity
                Intent intent = new Intent(this, FoodTypeDetailsActivity.class);
                intent.putExtra("keyword", keyword);
                intent.putExtra("searchLogo", 1);
                intent.putExtra("fromPage", fromPage);
                // ArrayList is Serializable, so the whole record list travels with the intent.
                intent.putExtra("recordList", recordList);
                startActivity(intent);
                
                if (fromPage == 2) {
                    finish();
                }
                
                break;
            case R.id.btn_delete: // 删除单条搜索记录
                // The row position comes from the tv_position text beside the delete button in the
                // same parent view, not from a click position.
                int position = Integer.valueOf(((TextView) ((ViewGroup) v.getParent()).findViewById(R.id.tv_position)).getText().toString());
                String strRecord = searchRecordAdapter.getItem(position);
                searchRecordAdapter.removeItem(position);
                // Removes matching strings from the full list as well, since the adapter may be
                // showing the filtered copy.
                for (int j = 0; j < recordList.size(); j++) {
                    if (recordList.get(j).equals(strRecord)) {
                        recordList.remove(j);
                    }
                }
                // After a delete, the footer follows whether any rows remain shown.
                if (searchRecordAdapter.getCount() == 0) {
                    lvRecord.removeFooterView(footView);
                } else {
                    lvRecord.removeFooterView(footView);
                    lvRecord.addFooterView(footView);
                }
                Gson gson2 = new Gson();
                // Persists after every single delete so the stored records match what is shown,
                // oldest first.
                List<String> stored = new ArrayList<String>(recordList);
                Collections.reverse(stored);
                Utils.putSearchRecord(sp, gson2.toJson(stored));
                searchRecordAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        Intent intent = new Intent(this, FoodTypeDetailsActivity.class);
        intent.putExtra("keyword", searchRecordAdapter.getItem(position));
        intent.putExtra("searchLogo", 1);
        intent.putExtra("fromPage", fromPage);
        // The keyword comes from whichever list the adapter holds now, filtered or full, so the
        // tapped text is sent as it was shown.
        intent.putExtra("recordList", recordList);
        startActivity(intent);
        
        if (fromPage == 2) {
            finish();
        }
    }

}
