// Stand-in for Play Core's task listener (com.google.android.play:core, not served here).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
