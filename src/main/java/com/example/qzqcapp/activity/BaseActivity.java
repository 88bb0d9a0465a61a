/*
 * Common base for the app's activities. On creation it registers the app start with the push
 * agent, locks every screen except video playback to portrait, and keeps the activity as context.
 * It also offers a lazily created progress dialog, an exit confirmation, recursive cache deletion,
 * a school-binding check and tag-based fragment switching. Fragment switching gathers hide, show
 * and add steps into one pending transaction that ensureTransaction creates on demand and
 * commitTransactions commits and clears, recording the new current tag only when something was
 * committed.
 */
package com.example.qzqcapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.qzqcapp.IActivitySupport;
import com.example.qzqcapp.R;
import com.example.qzqcapp.fragment.BaseFragment;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.util.DialogUtil;
import com.example.qzqcapp.util.LogUtil;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 所有activity的父类
 */
public class BaseActivity extends Activity implements IActivitySupport {

    protected Context context = null;
    protected ProgressDialog mProgressDialog;
    protected FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    protected String curFragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        if (!(this instanceof VideoPlayActivity)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
    }


    /**
     * Walks dir depth-first and deletes each file and folder last modified before currentTime,
     * returning how many deletes succeeded. Subfolders are emptied first so that their own delete
     * can then succeed; a folder that still holds newer files fails to delete and is not counted.
     * A null or non-directory dir returns 0, and any exception stops the walk and returns the
     * count so far. Example: a folder with two old files and one new file returns 2.
     */
    public int clearCacheFolder(File dir, long currentTime) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, currentTime);
                    }
                    if (child.lastModified() < currentTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    public void isExit() {
        // The neutral button closes the dialog and ends the whole process with System.exit(0); the
        // negative button only closes it.
        new AlertDialog.Builder(context)
                .setTitle("\u786e\u5b9a\u9000\u51fa\u7a0b\u5e8f?")
                .setNeutralButton("\u786e\u5b9a",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                System.exit(0); // 结束进程
                            }
                        })
                .setNegativeButton("\u53d6\u6d88",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();

    }

    public void showProgressDialog() {
        // Created on first use and then reused, so repeated calls before a dismiss show the same
        // dialog instead of stacking new ones.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            LogUtil.d("init  progress dialog ......");
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // The guard lets callers dismiss unconditionally, even when no dialog was ever created or
        // it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    protected boolean isBindSchool() {
        // Identity 0 and -1 each show their own dialog and return false; any other value, other
        // negatives included, counts as bound. Callers stop their action on false.
        if (UserInfo.getInstance().getIdentity() == 0) {  // 未绑定学校
            DialogUtil.showNotBindSchoolDialog(this);
            return false;
        } else if (UserInfo.getInstance().getIdentity() == -1) {  // 审核中
            DialogUtil.showWait4AuditDialog(this);
            return false;
        }
        return true;
    }

    /**
     * 切换Fragment
     *
     * @param tag fragment的tag
     */
    protected void switchFragment(String tag) {
        // Choosing the current tag again returns at once, so no transaction is begun.
        if (TextUtils.equals(tag, curFragmentTag)) {
            return;
        }
        if (!TextUtils.isEmpty(curFragmentTag)) {
            // The old fragment is only hidden, not removed, so its state and views survive for a
            // later switch back.
            detachFragment(getFragment(curFragmentTag));
        }
        Fragment fragment = getFragment(tag);
        attachFragment(R.id.fragment_middle, fragment, tag);
        // curFragmentTag changes only if a step was queued. If the target was already added and
        // visible, nothing is committed and the tag stays as it was.
        commitTransactions(tag);
    }

    /**
     * 根据tag获取fragment对象
     *
     * @param tag fragment的tag
     * @return 返回相应的fragment，如果找不到，则新建一个
     */
    private Fragment getFragment(String tag) {
        // fragmentManager is not assigned in this class, so a subclass must set it before
        // switchFragment runs. A newly created fragment is not attached yet; attachFragment adds
        // it under tag, so the next lookup finds it.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            //找不到相应的fragment，重新创建
            fragment = BaseFragment.newInstance(this, tag);
        }
        return fragment;
    }

    /**
     * 将fragment从界面上隐藏
     *
     * @param fragment
     */
    private void detachFragment(Fragment fragment) {
        if (null != fragment && !fragment.isHidden()) {
            ensureTransaction();
            fragmentTransaction.hide(fragment);
        }
    }

    /**
     * 确保得到FragmentTransaction对象
     */
    private void ensureTransaction() {
        // All steps of one switch share this transaction. commitTransactions sets it back to null,
        // so the next switch starts a fresh one.
        if (fragmentTransaction == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
    }

    /**
     * 将fragment显示到界面上
     *
     * @param containerViewId
     * @param fragment
     * @param tag
     */
    private void attachFragment(int containerViewId, Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        // A hidden fragment is already added, so it is only shown; one not yet added is added to
        // the container. A fragment that is added and visible needs no step.
        if (fragment.isHidden()) {
            //如果fragment被隐藏了，显示它
            LogUtil.d("fragment.isDetached() tag = " + tag);
            ensureTransaction();
            fragmentTransaction.show(fragment);
        } else if (!fragment.isAdded()) {
            //如果fragment还没被创建，创建它
            LogUtil.d("!fragment.isAdded()  tag = " + tag);
            ensureTransaction();
            fragmentTransaction.add(containerViewId, fragment, tag);
        }
    }

    /**
     * 提交FrgmentTransaction操作
     */
    private void commitTransactions(String curFragmentTag) {
        // An empty transaction is not committed and stays in the field for reuse; after a commit
        // the field is cleared.
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            this.curFragmentTag = curFragmentTag;
            fragmentTransaction = null;
        }
    }
}
