package com.example.qzqcapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.FeedbackItem;

public class ParentFeedbackDetailActivity extends BaseActivity {
    private TextView tvFeedbackTitle;
    private TextView tvTime;
    private TextView tvContent;

    private FeedbackItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_feedback_detail);
        item = getIntent().getParcelableExtra("extra_feedback_item");
        tvFeedbackTitle = (TextView) findViewById(R.id.tv_feedback_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);

        tvFeedbackTitle.setText(item.getTitle());
        tvTime.setText(item.getTime());
        tvContent.setText("　　黑洞是现代广义相对论中，宇宙空间内存在的一种密度无限大体积无限小的天体。黑洞的引力很大，使得视界内的逃逸速度大于光速。1916年，德国天文学家卡尔·史瓦西（Karl Schwarzschild，1873～1916年）通过计算得到了爱因斯坦引力场方程的一个真空解，这个解表明，如果将大量物质集中于空间一点，其周围会产生奇异的现象，即在质点周围存在一个界面——“视界”一旦进入这个界面，即使光也无法逃脱.这种“不可思议的天体”被美国物理学家约翰·阿奇巴德·惠勒（John Archibald Wheeler）命名为“黑洞”。时空曲率大到光都无法从其视界逃脱的天体”。[1-3]  （电磁波）也逃逸不出。黑洞无法直接观测，但可以借由间接方式得知其存在与质量，并且观测到它对其他事物的影响。借由物体被吸入之前的因高热而放出和y射线的“边缘讯息”，可以获取黑洞存在的讯息。推测出黑洞的存在也可借由间接观测恒星或星际云气团绕行轨迹取得位置以及质量。科学家最新研究理论显示，当黑洞死亡时可能会变成一个“白洞”，它不像黑洞吞噬邻近所有物质，而是喷射之前黑洞捕获的所有物质。");

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
