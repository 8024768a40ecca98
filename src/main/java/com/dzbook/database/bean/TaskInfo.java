package com.dzbook.database.bean;

/**
 * One download: where it comes from and where it goes.
 */
public class TaskInfo {

    public String taskId;
    public String url;
    public String filePath;

    public TaskInfo(String url, String filePath) {
        // The id depends only on the file path, so two tasks writing to one file share an id.
        this.taskId = String.valueOf(filePath.hashCode());
        this.url = url;
        this.filePath = filePath;
    }
}
