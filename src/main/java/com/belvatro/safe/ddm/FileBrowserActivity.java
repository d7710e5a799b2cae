/*
 * Directory picker built on BaseActivity. onCreate wires the views and listeners, then opens the
 * setting_path extra or the app directory. Every navigation, including that first one, goes
 * through sendPathMessage, which posts the path with what 0 to FileListHandler. Static accessors
 * at the end expose files, currentPath, the path label, the empty view and the adapter, let other
 * classes replace files and currentPath, and let them post a path. openFile indexes into files, so
 * list positions must match the array that was last set.
 */
package com.belvatro.safe.ddm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import unnamed.AppPaths;
import unnamed.FileListHandler;
import unnamed.ParentDirClickListener;
import unnamed.PathConfirmClickListener;
import unnamed.CloseClickListener;
import unnamed.FileItemClickListener;
import unnamed.FileListAdapter;
import unnamed.FileUtils;

public class FileBrowserActivity extends BaseActivity {

    // 列表
    private ListView listView;
    // 文件列表
    private File[] files = null;
    // 路径textview
    private TextView pathTextView;
    // 列表为空的view
    private View emptyView;

    // adapter
    private FileListAdapter adapter;

    // 确定键
    private TextView okButton;
    // 取消键
    private TextView cancelButton;

    // 当前路径
    private String currentPath = "";

    /**
     * Created with the activity on the thread that constructs it. getHandler returns it to fulfil
     * BaseActivity's contract, and sendPathMessage posts to it.
     */
    private Handler handler = new FileListHandler(this);

    @Override
    public Handler getHandler() {
        return handler;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser_layout);
        pathTextView = (TextView) findViewById(R.id.filebrowser_path);
        emptyView = findViewById(R.id.list_empty);
        emptyView.setOnClickListener(new ParentDirClickListener(this));
        // The view with id backButton serves as OK and the one with id confirmButton as cancel;
        // the field names follow the listeners, not the ids.
        okButton = (TextView) findViewById(R.id.backButton);
        okButton.setOnClickListener(new PathConfirmClickListener(this));

        cancelButton = (TextView) findViewById(R.id.confirmButton);
        cancelButton.setOnClickListener(new CloseClickListener(this));
        listView = (ListView) findViewById(R.id.file_list);

        // An empty array keeps openFile and getFiles from seeing null before setFiles is first
        // called.
        files = new File[0];
        adapter = new FileListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FileItemClickListener(this));
        loadInitialPath();
    }

    /**
     * 初始路径
     */
    private void loadInitialPath() {
        // Falls back to AppPaths.APP_DIR when the setting_path extra is missing or
        // FileUtils.isBlank accepts it.
        String initialPath = getIntent().getStringExtra("setting_path");
        if (FileUtils.isBlank(initialPath)) {
            initialPath = AppPaths.APP_DIR;
        }
        sendPathMessage(initialPath);
    }

    /**
     * 发送修改路径消息
     * 
     * @param path
     */
    private void sendPathMessage(String path) {
        // Message.obtain takes a message from the pool. Delivery is asynchronous on the handler's
        // looper, so the listing changes only after this method returns.
        Message message = Message.obtain();
        message.obj = path;
        message.what = 0;
        handler.sendMessage(message);
    }

    // 打开列表中指定位置的文件
    public void openFile(int position) {
        // currentPath is set before the post, so the accessors already report the new path. A
        // position outside files throws ArrayIndexOutOfBoundsException.
        currentPath = files[position].getAbsolutePath();
        sendPathMessage(currentPath);
    }

    /**
     * Returns the stored array so a caller can assign it and use it in one expression.
     */
    public static File[] setFiles(FileBrowserActivity fileBrowserActivity,
            File[] files) {
        fileBrowserActivity.files = files;
        return fileBrowserActivity.files;

    }

    public static String setCurrentPath(FileBrowserActivity fileBrowserActivity,
            String path) {
        fileBrowserActivity.currentPath = path;
        return fileBrowserActivity.currentPath;
    }

    public static File[] getFiles(FileBrowserActivity fileBrowserActivity) {
        return fileBrowserActivity.files;
    }

    public static TextView getPathTextView(
            FileBrowserActivity fileBrowserActivity) {
        return fileBrowserActivity.pathTextView;
    }

    public static String getCurrentPath(FileBrowserActivity fileBrowserActivity) {
        return fileBrowserActivity.currentPath;
    }

    public static View getEmptyView(FileBrowserActivity fileBrowserActivity) {
        return fileBrowserActivity.emptyView;
    }

    public static FileListAdapter getAdapter(
            FileBrowserActivity fileBrowserActivity) {
        return fileBrowserActivity.adapter;
    }

    /**
     * Lets other classes navigate through the same message path that openFile uses.
     */
    public static void sendPath(FileBrowserActivity fileBrowserActivity,
            String path) {
        fileBrowserActivity.sendPathMessage(path);

    }
}
