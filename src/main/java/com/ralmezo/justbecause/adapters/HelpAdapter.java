/*
 * Feeds an expandable list with FAQ questions as groups and their answer texts as children. A
 * group position indexes the questions list, and the question string at that position is the key
 * into the answers map, so getChildrenCount and getChild both go through that lookup. Views are
 * recycled: group rows are RalmezoListItem and child rows are padded RalmezoTextView.
 */
package com.ralmezo.justbecause.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ralmezo.justbecause.controls.RalmezoListItem;
import com.ralmezo.justbecause.controls.RalmezoTextView;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of the FAQs: each question is a group whose children are its answers.
 */
public class HelpAdapter extends BaseExpandableListAdapter {

    private static final int ANSWER_PADDING_DP = 16;

    private final Context context;
    private final List<String> questions;
    /**
     * Keyed by question text, so two equal questions share one answer list; every entry of
     * questions needs a list here.
     */
    private final HashMap<String, List<String>> answers;

    /**
     * @param answers the answers of each question, keyed by the question
     */
    public HelpAdapter(Context context, List<String> questions, HashMap<String, List<String>> answers) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return answers.get(questions.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return answers.get(questions.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and change when the data changes, which matches hasStableIds returning
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is cast and reused, since the list hands back an earlier group row as
        // convertView.
        RalmezoListItem questionView = convertView != null ? (RalmezoListItem) convertView : new RalmezoListItem(context);
        questionView.setText((String) getGroup(groupPosition));
        return questionView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RalmezoTextView answerView = (RalmezoTextView) convertView;
        if (answerView == null) {
            answerView = new RalmezoTextView(context);
            // Converts 16 dp to pixels for the screen: at density 2.0 that is 32 px left, right
            // and bottom and 16 px on top. Padding is set only when the view is created, and
            // recycled views keep it.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ANSWER_PADDING_DP,
                    context.getResources().getDisplayMetrics());
            answerView.setPadding(padding, padding / 2, padding, padding);
        }
        answerView.setText((String) getChild(groupPosition, childPosition));
        return answerView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are display only; tapping them selects nothing.
        return false;
    }
}
