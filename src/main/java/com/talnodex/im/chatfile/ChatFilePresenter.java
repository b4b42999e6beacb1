/*
 * Loads a chat's files from ChatFileLoader in pages and decides what the view shows. refresh first
 * calls the loader with no time or limit. Whether that succeeds or fails, it then loads the latest
 * page, which passes the current time with a limit of 100, replaces the list and records the
 * oldest timestamp. loadMore then pages backwards from that timestamp. Every merge keeps only
 * types 1 to 4, drops items already present and sorts by ascending timestamp, so the newest file
 * is last. openItem maps a grid id back into this list and dispatches on its type.
 */
package com.talnodex.im.chatfile;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.im.chatfile.entity.ChatFile;
import com.talnodex.im.chatfile.loader.ChatFileLoader;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps its own sorted, de-duplicated list and copies it to the view through showFiles. Loads run
 * on the cached pool, and all list changes happen inside post2.
 */
public class ChatFilePresenter extends BasePresenter<ChatFileContract.ChatFileView> {
    /**
     * Used only for contains, so the order of the values has no effect. These are the same four
     * types that openItem and FileGridAdapter handle.
     */
    private static final List<Integer> SUPPORTED_TYPES = Arrays.asList(new Integer[]{2, 1, 3, 4});
    /**
     * This list is separate from the activity's list, which gets a copy through showFiles.
     */
    private final List<ChatFile> chatFiles;
    private final String chatId;
    private final boolean isGroup;
    private final ChatFileLoader repository;
    /**
     * Set once the latest page succeeds. Until then, loadMore replaces the list instead of adding
     * to it.
     */
    private boolean latestLoaded;
    // -1 until a page with files has been loaded
    private long oldestTimestamp;

    public ChatFilePresenter(ChatFileContract.ChatFileView view, String chatId, boolean isGroup) {
        attachView(view);
        this.chatId = chatId;
        this.isGroup = isGroup;
        repository = new ChatFileLoader();
        chatFiles = new ArrayList<>();
        latestLoaded = false;
        oldestTimestamp = -1;
    }

    public void refresh() {
        loadFirstPage();
    }

    private void loadFirstPage() {
        // The list is cleared on the calling thread before the task starts, and later changes
        // happen only inside post2.
        chatFiles.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadChatFiles(chatId, isGroup, new SuccessCallback<List<ChatFile>>() {
                    @Override
                    public void onSuccess(final List<ChatFile> files) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                appendFiles(files);
                                if (chatFiles.isEmpty()) {
                                    getView().showEmpty();
                                } else {
                                    getView().showFiles(chatFiles);
                                    // The list is sorted oldest first, so the last index is the
                                    // newest file. For example, 12 files scroll to position 11.
                                    getView().scrollToPosition(chatFiles.size() - 1);
                                }
                                // The latest page is chained on success here and on failure below,
                                // so refresh always ends with it.
                                loadLatestPage();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showEmpty();
                                getView().showToast(errorMessage);
                                loadLatestPage();
                            }
                        });
                    }
                });
            }
        });
    }

    private void loadLatestPage() {
        // Called from a post2 block, so the dialog is shown on the UI thread.
        getView().showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadChatFiles(chatId, isGroup, TimeUtils.now(), 100, new SuccessCallback<List<ChatFile>>() {
                    @Override
                    public void onSuccess(final List<ChatFile> files) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                latestLoaded = true;
                                // Clearing first means the latest page replaces what the first
                                // load showed, rather than merging with it.
                                chatFiles.clear();
                                appendFiles(files);
                                if (!CollectionUtils.isEmpty(files)) {
                                    // This is guarded because findEarliestTimestamp throws on an
                                    // empty list. An empty page keeps the previous value, or -1.
                                    oldestTimestamp = findEarliestTimestamp(files);
                                }
                                // hideLoading also runs on failure, so the dialog opened at the
                                // start of the latest-page load is always dismissed.
                                getView().hideLoading();
                                if (chatFiles.isEmpty()) {
                                    getView().showEmpty();
                                } else {
                                    getView().showFiles(chatFiles);
                                    getView().scrollToPosition(chatFiles.size() - 1);
                                }

                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                            }
                        });
                    }
                });
            }
        });

    }

    public void loadMore() {
        final long since;
        // -1 means no page with files has loaded yet, so paging starts from the current time.
        if (oldestTimestamp == -1) {
            since = TimeUtils.now();
        } else {
            // For example, if the oldest loaded timestamp is 1000, since becomes 999. Any item
            // that comes back twice is still dropped by appendFiles.
            since = oldestTimestamp - 1;
        }
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadChatFiles(chatId, isGroup, since, 100, new SuccessCallback<List<ChatFile>>() {
                    @Override
                    public void onSuccess(final List<ChatFile> list) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                if (!latestLoaded) {
                                    chatFiles.clear();
                                }
                                // The size before the merge is used to work out how many older
                                // items were added.
                                int size = chatFiles.size();
                                appendFiles(list);
                                if (!CollectionUtils.isEmpty(list)) {
                                    oldestTimestamp = findEarliestTimestamp(list);
                                }
                                getView().stopRefresh();
                                if (chatFiles.isEmpty()) {
                                    getView().showEmpty();
                                } else {
                                    getView().showFiles(chatFiles);
                                    // Older items sort to the front. For example, with 20 files
                                    // before and 50 after, the scroll goes to position 29, the
                                    // newest of the 30 added. If nothing was added, 20 − 20 − 1 =
                                    // −1 is raised to 0.
                                    getView().scrollToPosition(Math.max(0, chatFiles.size() - size - 1));
                                }
                                if (list.size() == 0) {
                                    getView().showToast(StringResources.getString(R.string.yijingjiazaidaotoule_));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().stopRefresh();
                                getView().showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    public void goBack() {
        getView().finishView();
    }

    public void openItem(long position) {
        // position comes from the adapter's getItemId, which is the index in the activity's copy
        // of this list, and the copy has the same order.
        ChatFile chatFile = chatFiles.get((int) position);
        switch (chatFile.getType()) {
            case 1:
                getView().openImageDetail(chatFile);
                break;
            case 2:
                getView().openFileDetail(chatFile);
                break;
            case 3:
                getView().openLink(chatFile);
                break;
            case 4:
                getView().openVideoDetail(chatFile);
                break;
            // Types outside 1 to 4 open nothing. appendFiles already filters them out.
            default:
                break;
        }
    }

    private void appendFiles(List<ChatFile> files) {
        if (!CollectionUtils.isEmpty(files)) {
            List<ChatFile> fList = filterSupported(files);
            // removeAll relies on ChatFile.equals, so only items equal to ones already held are
            // dropped.
            fList.removeAll(chatFiles);
            chatFiles.addAll(fList);
            // The whole list is re-sorted after each merge, so the view always gets it oldest
            // first.
            sortByTime(chatFiles);
        }
    }

    private List<ChatFile> filterSupported(List<ChatFile> chatFileList) {
        return CollectionUtils.filter(chatFileList, new CollectionUtils.Predicate<ChatFile>() {
            @Override
            public boolean test(ChatFile chatFile) {
                return SUPPORTED_TYPES.contains(chatFile.getType());
            }
        });
    }

    private long findEarliestTimestamp(List<ChatFile> files) {
        if (CollectionUtils.isEmpty(files)) {
            // Both callers check for an empty list first, so this only fires on misuse.
            throw new IllegalArgumentException("can not get earliest timeStamp from empty list");
        }
        long eTS = -1;
        for (ChatFile chatFile : files) {
            // Null entries are skipped. If every entry is null, the result stays -1.
            if (chatFile == null) {
                continue;
            }
            final long ts = chatFile.getTimeStamp();
            // -1 marks "no value yet", so the first non-null timestamp seeds the minimum.
            if (eTS == -1) {
                eTS = ts;
            } else {
                eTS = Math.min(ts, eTS);
            }
        }
        return eTS;
    }

    private void sortByTime(List<ChatFile> files) {
        if (!CollectionUtils.isEmpty(files)) {
            Collections.sort(files, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareChatFiles((ChatFile) o1, (ChatFile) o2);
                }

                public int compareChatFiles(ChatFile leftFile, ChatFile rightFile) {
                    // With this default, a non-null left against a null right returns -1, and a
                    // null left returns 1, so null entries sort to the end.
                    int result = -1;
                    if (leftFile == null) {
                        result = rightFile == null ? 0 : 1;
                    } else if (rightFile != null) {
                        long left = leftFile.getTimeStamp();
                        long right = rightFile.getTimeStamp();
                        if (left < right) {
                            result = -1;
                        } else {
                            result = left > right ? 1 : 0;
                        }
                    }
                    return result;
                }
            });
        }
    }
}
