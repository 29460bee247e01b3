/*
 * Search screen with a keyword field, a search button and a grid of five search modes. A grid tap
 * only moves the adapter's focus. A tap on the search button opens SeachResultActivity with the
 * keyword and the label of the focused mode. Empty input shows a toast.
 */
package com.telvalia.culturedictionary.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.activity.SeachResultActivity;
import com.telvalia.culturedictionary.adapter.SearchTypeAdapter;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View currentView;
    private SimpleDraweeView imgSearch;
    private EditText editText;
    private GridView mGridView;
    private SearchTypeAdapter mSearchTypeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_search, null);
        getRateView(R.id.relative_search, true);
        editText = getTextView(R.id.edit_search, true, 30);
        editText.setHint(getResources().getString(R.string.please_insert_keyword));
        getRateView(R.id.relative_search_bar, true);
        imgSearch = getRateView(R.id.img_search, true);
        imgSearch.setImageURI(Uri.parse("res://com.telvalia.culturedictionary/" + R.drawable.sousuo));
        imgSearch.setOnClickListener(this);

        mGridView = getRateView(R.id.gridview_search_type, true);
        mGridView.setOnItemClickListener(this);
        mSearchTypeAdapter = new SearchTypeAdapter(getActivity(), getList());
        // The first mode, 模糊检索, is selected at start.
        mSearchTypeAdapter.setFocus(0);
        mGridView.setAdapter(mSearchTypeAdapter);

        return currentView;
    }

    /**
     * A new list is built on each call; onClick looks up the label by the adapter's focus index,
     * so the order must match the list given to the adapter, e.g. focus 2 gives 拼音检索.
     */
    private List<String> getList() {
        List<String> datas = new ArrayList<String>();
        datas.add("模糊检索");
        datas.add("关键字检索");
        datas.add("拼音检索");
        datas.add("精确检索");
        datas.add("全文检索");
        return datas;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public View findViewById(int id) {
        return currentView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                // A search starts only when MyUtils.isNull rejects the entered text; otherwise a
                // toast asks for input.
                if (!MyUtils.isNull(editText.getText().toString())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SeachResultActivity.class);
                    intent.putExtra("msg", editText.getText().toString());
                    // The mode is sent as its label string, not as an index.
                    intent.putExtra("type", getList().get(mSearchTypeAdapter.getFocus()));
                    startActivity(intent);
                } else {
                    ToastUtils.show(getContext(), "请输入检索内容！");
                }
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap only records the chosen mode; the search itself waits for the search button.
        mSearchTypeAdapter.setFocus(position);
    }
}
