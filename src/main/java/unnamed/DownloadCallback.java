/*
 * Receives download-service events and forwards each one to the activity's UI handler as a
 * Message, turning the callback's arguments into a payload. Each case first removes queued
 * messages with the same code, so at most one event of that type waits in the queue. Progress
 * cases pack taskId, current length, max length and time into a Long[4]. Unknown event types are
 * ignored, and every call returns 0.
 */
package unnamed;

import android.os.Message;

import com.belvatro.safe.ddm.ManagerActivity;

public class DownloadCallback extends DownloadCallbackListenerStub {

	final ManagerActivity activity;

	DownloadCallback(ManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public int onResult(int type, String[] values, long taskId, long currentLength, long maxLength, long time) {
		switch (type) {

		case 202: {
			// Dropping queued progress updates keeps a burst of callbacks from piling stale values
			// onto the UI thread.
			ManagerActivity.getUiHandler().removeMessages(202);
			Message msg = Message.obtain();
			msg.what = 202;
			Long[] msgs = new Long[4];
			msgs[0] = taskId;
			msgs[1] = currentLength;
			msgs[2] = maxLength;
			msgs[3] = time;
			msg.obj = msgs;
			ManagerActivity.getUiHandler().sendMessage(msg);
			break;
		}
		case 204: {
			Message msg = Message.obtain();
			// Example: 1024 of 1024 bytes is posted as 205, and so is 0 of 0; only queued 204
			// messages are cleared here, not queued 205 ones.
			ManagerActivity.getUiHandler().removeMessages(204);
			msg.what = 204;
			// report as finished once the whole size has arrived
			if (currentLength >= maxLength) {
				msg.what = 205;
			}
			Long[] msgs = new Long[4];
			msgs[0] = taskId;
			msgs[1] = currentLength;
			msgs[2] = maxLength;
			msgs[3] = time;
			msg.obj = msgs;
			ManagerActivity.getUiHandler().sendMessage(msg);
			break;
		}
		case 205: {
			ManagerActivity.getUiHandler().removeMessages(205);
			Message msg = Message.obtain();
			msg.what = 205;
			Long[] msgs = new Long[4];
			msgs[0] = taskId;
			msgs[1] = currentLength;
			msgs[2] = maxLength;
			msgs[3] = time;
			msg.obj = msgs;
			ManagerActivity.getUiHandler().sendMessage(msg);
			break;
		}
		case 210: {
			Message msg = Message.obtain();
			ManagerActivity.getUiHandler().removeMessages(210);
			msg.what = 210;
			// The task id travels as a String here, while cases 203 and 18 send it as a Long.
			msg.obj = String.valueOf(taskId);
			ManagerActivity.getUiHandler().sendMessage(msg);
			break;
		}
		case 209: {
			Message msg = Message.obtain();
			ManagerActivity.getUiHandler().removeMessages(209);
			msg.what = 209;
			msg.obj = String.valueOf(taskId);
			ManagerActivity.getUiHandler().sendMessage(msg);
			break;
		}
		case 203: {
			Message msg = Message.obtain();
			ManagerActivity.getUiHandler().removeMessages(203);
			msg.what = 203;
			msg.obj = Long.valueOf(taskId);
			// The values array must have at least one element, and values[0] must be an integer
			// string; otherwise this throws out of onResult.
			msg.arg1 = Integer.parseInt(values[0]);
			ManagerActivity.getUiHandler().sendMessage(msg);
			break;
		}
		case 207: {
			Message msg = Message.obtain();
			ManagerActivity.getUiHandler().removeMessages(207);
			msg.what = 207;
			// Three fields are appended to the values array; e.g. {"x"} becomes {"x", taskId,
			// currentLength, maxLength}, all as strings.
			String[] msgs = new String[values.length + 3];
			for (int i = 0; i < values.length; i++) {
				msgs[i] = values[i];
			}
			msgs[values.length] = String.valueOf(taskId);
			msgs[values.length + 1] = String.valueOf(currentLength);
			msgs[values.length + 2] = String.valueOf(maxLength);

			msg.obj = msgs;
			ManagerActivity.getUiHandler().sendMessage(msg);
			break;
		}
		case 310: {
			Message msg = Message.obtain();
			ManagerActivity.getUiHandler().removeMessages(310);
			msg.what = 310;
			msg.obj = String.valueOf(taskId);
			ManagerActivity.getUiHandler().sendMessage(msg);
			break;
		}
		case 18: {
			Message msg = Message.obtain();
			ManagerActivity.getUiHandler().removeMessages(18);
			msg.what = 18;
			msg.obj = Long.valueOf(taskId);
			msg.arg1 = Integer.parseInt(values[0]);
			ManagerActivity.getUiHandler().sendMessage(msg);
			break;
		}
		default:
			break;
		}

		return 0;
	}
}
