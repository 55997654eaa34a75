// Stand-in for the RSS parser library's callback (com.prof.rssparser, not served here).
package com.prof.rssparser;

import java.util.List;

public interface OnTaskCompleted {
    void onTaskCompleted(List<Article> list);

    void onError(Exception e);
}
