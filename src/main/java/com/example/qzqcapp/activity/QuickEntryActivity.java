/*
 * Shows a grid of quick-entry labels and opens the matching publish or chooser screen when one is
 * tapped. onItemClick compares the tapped label with localized strings and sets the target
 * activity and its extras. PublishInformActivity relies on the extra_publish_name value sent here
 * to choose between school and class notices.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.QuickEntryAdapter;

public class QuickEntryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gvEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_entry);
        initView();
    }

    private void initView() {
        gvEntries = (GridView) findViewById(R.id.gv_entries);
        gvEntries.setOnItemClickListener(this);
        gvEntries.setAdapter(new QuickEntryAdapter(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The adapter's items are label strings, so the match below is by text equality against
        // string resources.
        String item = (String) parent.getItemAtPosition(pos);
        Intent intent = new Intent();
        if(item.equals(getString(R.string.school_inform))) {
            intent.setClass(this, PublishInformActivity.class);
            // This exact string puts PublishInformActivity in school mode; any other title, such
            // as the class one below, gives class mode.
            intent.putExtra("extra_publish_name", getString(R.string.publish_school_inform));
        }else if(item.equals(getString(R.string.class_inform))){
            intent.setClass(this, PublishInformActivity.class);
            intent.putExtra("extra_publish_name", getString(R.string.publish_class_inform));
        }else if(item.equals(getString(R.string.assignment))){
            intent.setClass(this, PrePublishAssignmentActivity.class);
            // The title is built by joining the publish label and the entry label, for example
            // publish plus assignment.
            intent.putExtra("extra_publish_name", getString(R.string.publish) + getString(R.string.assignment));
        }else if(item.equals(getString(R.string.school_circle))){
            intent.setClass(this, PublishActivity.class);
            // PublishActivity gets one of its own type constants to select what it publishes, with
            // the title built the same way as above.
            intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_SCHOOL_POST);
            intent.putExtra("extra_publish_name", getString(R.string.publish) + getString(R.string.school_circle));
        }else if(item.equals(getString(R.string.class_circle))){
            intent.setClass(this, PublishActivity.class);
            intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_CLASS_POST);
            intent.putExtra("extra_publish_name", getString(R.string.publish) + getString(R.string.class_circle));
        }else if(item.equals(getString(R.string.handcraft))){
            intent.setClass(this, PublishActivity.class);
            intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_HANDCRAFT);
            intent.putExtra("extra_publish_name", getString(R.string.publish) + getString(R.string.handcraft));
        }else if(item.equals(getString(R.string.parenting_question_and_answer))){
            intent.setClass(this, PublishActivity.class);
            intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_PARENTING_QUESTION);
            intent.putExtra("extra_publish_name", getString(R.string.publish) + getString(R.string.parenting_question_and_answer));
        }else if(item.equals(getString(R.string.dz_forum))) {
            intent.setClass(this, PublishActivity.class);
            intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_DZ_POST);
            intent.putExtra("extra_publish_name", getString(R.string.publish) + getString(R.string.dz_forum));
        }else if(item.equals(getString(R.string.school_recipes))){
            // The recipes entry passes no extras to the weekday chooser.
            intent.setClass(this, ChooseWeekdayActivity.class);
        }
            startActivity(intent);
    }

    public void onClick(View v) {
        switch (v.getId()){
            // The close icon finishes this screen.
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
