// Stand-in for the Luban image compression library (top.zibin:Luban, not served): the listener
// that PictureUtils passes to Luban.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
