/*
 * A callback contract that delivers a result string tagged with a task id and a request type.
 */
package unnamed;

public interface OnCallbackListener {

	void onCallback(long taskId, int requestType, String result);

}
