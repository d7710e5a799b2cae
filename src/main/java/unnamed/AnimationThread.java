/*
 * While the dialog's shown flag stays true, steps animFrame through 0 to 5, one step per 500 ms,
 * and posts message 1 so the dialog's handler redraws the dots.
 */
package unnamed;

class AnimationThread extends Thread {
    private final CustomProgressDialog owner;

    AnimationThread(CustomProgressDialog owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        while (owner.shown) {
            for (int i = 0; i < 6 && owner.shown; i++) {
                owner.animFrame = i;
                owner.handler.sendEmptyMessage(1);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
