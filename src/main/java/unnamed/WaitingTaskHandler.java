/*
 * Handler for a DownloadTaskQueue that runs a waiting task on what 221 or saves the task list on
 * what 223. In both cases it first drops other pending messages with the same what.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class WaitingTaskHandler extends Handler {
     final DownloadTaskQueue owner;

    WaitingTaskHandler(DownloadTaskQueue queue) {
        this.owner = queue;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 221:
                // removeMessages matches on what alone, so it drops every pending 221 on the
                // queue's handler, whatever task id that message carries.
                this.owner.handler.removeMessages(message.what);

                try {
                    // obj is parsed to a task id with 0 as the fallback; an id not in waitingTasks
                    // ends here without running anything.
                    long taskId = FileUtils.parseLongOrDefault(message.obj, 0L);
                    if (!this.owner.waitingTasks.containsKey(Long.valueOf(taskId))) {
                        this.owner.waitingTasks.remove(Long.valueOf(taskId));
                        return;
                    }

                    DebugLog.log(DownloadTaskQueue.TAG, "handler do for the waiting task:" + message.obj + ",action:" + message.arg1);
                    // arg1 carries the action passed to runWaitingTask; any exception is caught
                    // and printed, so the handler keeps processing later messages.
                    this.owner.runWaitingTask(FileUtils.parseLongOrDefault(message.obj, 0L), message.arg1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 223:
                this.removeMessages(223);
                // Collapses bursts of save requests: if three 223 messages are queued, the first
                // one handled removes the other two and the tasks are saved once.
                this.owner.saveTasks();
        }

        super.handleMessage(message);
    }
}
