/*
 * Delivers the rows of a loaded article list to whichever screen requested it, choosing the screen
 * by the runtime type of targetContext. MineApi.loadQuestionList builds it with the progress
 * dialog flag on. An error only toasts its text.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.QuestionListEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.AboutActivity;
import com.ixrirel.guanjia.ui.mine.QuestionListActivity;
import com.duomai.common.http.request.IRequestResult;

class QuestionListCallback extends BaseRequestListener {
    final MineApi owner;
    final Context targetContext ;

    QuestionListCallback(MineApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final Context targetContext) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.targetContext = targetContext;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        QuestionListEntity listEntity =(QuestionListEntity) iRequestResult;
        // The two instanceof checks are independent. A context that is neither screen drops the
        // rows without notice, and a new screen type needs another branch here.
        if(targetContext instanceof  QuestionListActivity){
            ((QuestionListActivity)targetContext).showArticles(listEntity.getData().getRows());
        }
        if(targetContext instanceof  AboutActivity){
            ((AboutActivity)targetContext).onArticlesLoaded(listEntity.getData().getRows());
        }
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        return false;
    }
}
