/*
 * Supplies the UI with card lists through LiveData, built from a remote card-detail call, locally
 * stored cards and NFC cards. getCardList chooses a local-only, remote-only or local-then-remote
 * path. onRemoteResponse routes each network reply to a success, logged-out, account-verification
 * or fallback handler on the background executor. Every path ends in loadLocalCardList, which
 * merges the NFC and stored cards, applies the saved order, sorts, filters out disabled payment
 * cards and posts a Resource. The remote path can therefore post to the same LiveData more than
 * once.
 */
package com.cyvonia.home.repository;

import app.card3.CardOrderPo;

import app.wallet.data.WalletLocalDataSource;

import wallet.card.WalletRemoteDataSource;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cyvonia.api.core.Resource;
import com.cyvonia.basic.thread.ThreadExecutor;
import com.cyvonia.basic.util.JsonUtil;
import com.cyvonia.home.data.CardDataConverter;
import com.cyvonia.home.data.dto.CardDetailDto;
import com.cyvonia.home.data.dto.CardDetailRspDto;
import com.cyvonia.network.response.OsNetCommonResponse;

import app.util6.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import account.session.AccountService;

import app.wallet.card2.CommonCard;

import app.event.LoginFacade;

import app.wallet.card2.CardOrder;

import eventbus.EventBus;

public class CardRepository {
    public static final String TAG = "WalletRepository";
    public WalletRemoteDataSource remoteDataSource;
    public WalletLocalDataSource localDataSource;
    /**
     * Holds the time of the last remote request, in milliseconds. getCardList sets it whenever it
     * goes remote; nothing in this class reads it.
     */
    public long lastRemoteRequestTime = 0L;

    public CardRepository() {
        remoteDataSource = new WalletRemoteDataSource();
        localDataSource = new WalletLocalDataSource();
    }

    /**
     * Returns at once with an empty LiveData. The card, or null when no stored card has that id,
     * is posted later from the executor.
     */
    public LiveData<CommonCard> getCardById(String cardId) {
        MutableLiveData<CommonCard> liveData = new MutableLiveData<>();

        ThreadExecutor.Companion.getExecutor().execute(() -> {
            findCardById(cardId, liveData);
        });

        return liveData;
    }

    /**
     * forceRemote works as follows: 0 reads local data only, 2 posts the local list first and then
     * the remote result, and any other nonzero value posts only the remote result. When
     * needInvalid is true, disabled payment cards are kept in the list.
     */
    public LiveData<Resource<List<CommonCard>>> getCardList(int forceRemote, boolean needInvalid) {
        Logger.debug(TAG,"getCardList forceRemote="+forceRemote+" needInvalid="+needInvalid);
        MutableLiveData<Resource<List<CommonCard>>> resultData = new MutableLiveData<>();
        // 0 只读本地；其他值请求远程，为 2 时先加载本地数据
        if(forceRemote != 0) {
            if(forceRemote == 2) {
                // 加载本地数据
                fetchLocalCardList(resultData, needInvalid);
            }
            lastRemoteRequestTime = System.currentTimeMillis();
            LiveData<OsNetCommonResponse<CardDetailRspDto>> networkLiveData = remoteDataSource.fetchCardDetail();
            Logger.debug(TAG,"getCardList req remoteLiveData");
            // The user's ssoid is captured when the request is made, not when the reply arrives,
            // and it is used to fill cards that come back without one. It is an empty string when
            // no user info is available.
            String remoteSid = LoginFacade.INSTANCE.getUserInfo() != null?LoginFacade.INSTANCE.getUserInfo().getSsoid():"";
            networkLiveData.observeForever(response-> onRemoteResponse(remoteSid,resultData,needInvalid,response));
        } else {
            Logger.debug(TAG,"getCardList getLocalCardList");
            // 加载本地数据
            fetchLocalCardList(resultData, needInvalid);
        }
        return resultData;
    }

    public final void fetchLocalCardList(MutableLiveData<Resource<List<CommonCard>>> resultData, boolean needInvalid) {
        loadLocalCardListAsync(resultData, needInvalid, null);
    }

    /**
     * isAccountUntrusted is passed through unchanged into the posted Resource. Callers pass null
     * when the account state is unknown, false after a remote success and true after a
     * verification error.
     */
    public final void loadLocalCardListAsync(MutableLiveData<Resource<List<CommonCard>>> resultData, boolean needInvalid, Boolean isAccountUntrusted) {
        ThreadExecutor.Companion.getExecutor().execute(() -> {
            loadLocalCardList(needInvalid, resultData, isAccountUntrusted);
        });
    }

    @Nullable
    public final List<CommonCard> getNfcCardList() {
        return localDataSource.loadNfcCards();
    }

    /**
     * Runs on the calling thread and reads every stored card; the first card whose id equals
     * cardId wins.
     */
    public final void findCardById(String cardId, MutableLiveData<CommonCard> liveData) {
        List<CommonCard> list = localDataSource.loadCards(false);
        for (CommonCard card : list) {
            if (cardId.equals(card.getCardId())) {
                liveData.postValue(card);
                return;
            }
        }
        liveData.postValue(null);
    }

    /**
     * Runs on the executor. It writes the remote cards to local storage first, then rebuilds the
     * list from storage, so the UI sees exactly what was stored, marked as trusted with false.
     */
    public final void handleRemoteCardList(List<CommonCard> commonCardDtoList, MutableLiveData<Resource<List<CommonCard>>> resultData, boolean needInvalid) {
        Logger.info(TAG,"getCardList success commonCardDtoList.size=" + commonCardDtoList.size());
        localDataSource.updateCardsIfChanged(commonCardDtoList);
        loadLocalCardListAsync(resultData, needInvalid, false);
    }

    /**
     * When the user is logged out, the stored cards are updated with an empty list before
     * reloading, and the account-trust flag is posted as null.
     */
    public final void onUnLogin(MutableLiveData<Resource<List<CommonCard>>> resultData, boolean needInvalid) {
        Logger.info(TAG,"getCardList unLogin");
        localDataSource.updateCardsIfChanged(Collections.<CommonCard>emptyList());
        fetchLocalCardList(resultData, needInvalid);
    }

    /**
     * This is like onUnLogin, but the reloaded list is posted with isAccountUntrusted set to true
     * so the UI can react to the failed account check.
     */
    public final void onAccountVerifyError(MutableLiveData<Resource<List<CommonCard>>> resultData, boolean needInvalid) {
        Logger.info(TAG,"getCardList AccountVerify Error");
        localDataSource.updateCardsIfChanged(Collections.<CommonCard>emptyList());
        loadLocalCardListAsync(resultData, needInvalid, true);
    }

    public final void fallbackToLocalCardList(MutableLiveData<Resource<List<CommonCard>>> resultData, boolean needInvalid) {
        fetchLocalCardList(resultData, needInvalid);
    }

    public final void onRemoteResponse(String remoteSid,MutableLiveData<Resource<List<CommonCard>>> resultData, boolean needInvalid,OsNetCommonResponse<CardDetailRspDto> response) {
        Logger.debug(TAG,"getCardList isSuccess="+response.isSuccess()+",error:"+JsonUtil.INSTANCE.toJson(response.getErrorResp()));
        if (response.isSuccess()) {
            List<CardDetailDto> cardDtoList = response.getData().getCardDetail();
            // A null card list is treated as empty, so conversion and the local update still run.
            // The fill-in loop runs only on a non-null list.
            if (cardDtoList == null){
                cardDtoList = Collections.emptyList();
            } else {
                for(CardDetailDto cardDetailDto:cardDtoList) {
                    // Any card with an empty ssoId takes the ssoid captured when the request
                    // started.
                    if(TextUtils.isEmpty(cardDetailDto.getCard().getSsoId())){
                        Logger.debug(TAG,"remoteSid:"+remoteSid);
                        cardDetailDto.getCard().setSsoId(remoteSid);
                    }
                }
            }
            List<CommonCard> commonCardDtoList = CardDataConverter.Companion.getInstance().convertCardDetails(cardDtoList);
            Logger.info(TAG,"getCardList commonCardDtoList.size=" + commonCardDtoList.size());

            // Storage work is moved off the observer's thread, because handleRemoteCardList writes
            // and then reads the database.
            ThreadExecutor.Companion.getExecutor().execute(()->{
                handleRemoteCardList(commonCardDtoList, resultData, needInvalid);
            });
            // Every successful reply posts false on the untrusted-account channel, clearing any
            // earlier untrusted state.
            EventBus.getInstance().channel("EVENT_ACCOUNT_UNTRUSTED").post(false);
        } else {
            // Error codes are checked in order: a login error first, then the codes listed by
            // AccountService.CONSTANTS.getToken(). Any other failure falls back to the stored
            // cards without changing them.
            if (LoginFacade.INSTANCE.isLoginError(response.getErrorResp().getCode())) {
                ThreadExecutor.Companion.getExecutor().execute(()->{
                    onUnLogin(resultData, needInvalid);
                });
            }else if(AccountService.CONSTANTS.getToken().contains(response.getErrorResp().getCode())) {
                ThreadExecutor.Companion.getExecutor().execute(()->{
                    onAccountVerifyError(resultData, needInvalid);
                });
            } else {
                ThreadExecutor.Companion.getExecutor().execute(()->{
                    fallbackToLocalCardList(resultData, needInvalid);
                });
            }
        }
    }

    public final void loadLocalCardList(boolean needInvalid, MutableLiveData<Resource<List<CommonCard>>> resultData, Boolean isAccountUntrusted) {
        // Either source may be null, and mergeCardLists handles that case.
        List<CommonCard> nfcCardList = getNfcCardList();
        List<CommonCard> localList = localDataSource.loadCards(false);
        Logger.info(TAG,"getLocalCardList localList.size=" + localList.size());
        List<CommonCard> resultList = mergeCardLists(nfcCardList, localList);

        Logger.info(TAG,"getLocalCardList resultList1.size=" + resultList.size());

        // The saved catalog overrides each card's own sort value. The inner loop stops at the
        // first catalog row with the same card id, and cards with no row keep their own sort.
        List<CardOrderPo> cardCatalog = localDataSource.getCardCatalog();
        for(CommonCard commonCard: resultList){
            for(CardOrderPo cardOrderPo:cardCatalog) {
                if(commonCard.getCardId().equals(cardOrderPo.getCardId())){
                    commonCard.setSort(cardOrderPo.getSort());
                    break;
                }
            }
        }

        Logger.info(TAG,"getLocalCardList resultList2.size=" + resultList.size());

        // Sorting happens before filtering, so removing cards does not disturb the order of the
        // cards that remain.
        sortCards(resultList);
        filterDisabledCards(needInvalid, resultList);
        Logger.info(TAG,"getLocalCardList resultList3.size=" + resultList.size());

        // 将过滤后的结果列表推送到LiveData
        resultData.postValue(Resource.Companion.success(resultList, isAccountUntrusted));
    }

    public final List<CommonCard> mergeCardLists(List<CommonCard> nfcCardList, List<CommonCard> localList) {
        // When one list is null, the other list itself is returned without sorting. When both
        // lists exist, they are appended NFC cards first and then sorted.
        if (nfcCardList == null) return localList;
        if (localList == null) return nfcCardList;
        List<CommonCard> mergedCardList = new ArrayList<>();
        mergedCardList.addAll(nfcCardList);
        mergedCardList.addAll(localList);
        sortCards(mergedCardList);
        Logger.debug(TAG, "mergeLocalCardList resultList1.size=" + mergedCardList.size());
        return mergedCardList;
    }

    /**
     * Only acts when needInvalid is false. It removes cards whose type is PAYMENT and whose
     * deactivate status is OFF, using the iterator so the list can be changed during the loop.
     */
    public void filterDisabledCards(boolean needInvalid, List<CommonCard> resultList) {
        if (!needInvalid) {
            Iterator<CommonCard> iterator = resultList.iterator();
            while(iterator.hasNext()) {
                CommonCard commonCardDto = iterator.next();
                if ("PAYMENT".equals(commonCardDto.getTypeName())
                        && commonCardDto.getDeactivateStatus().equals("OFF")) {
                    Logger.debug(TAG,"remove ");
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The comparator gives ordered cards (sort not 0) ascending by sort first, then cards with
     * sort 0, newest addTime first. For example, sorts 3, 0, 1 become 1, 3, 0, because the mixed
     * case returns o2 minus o1: o1 = 0 and o2 = 3 gives 3, which places o1 after.
     */
    public final void sortCards(List<CommonCard> resultList) {
        Collections.sort(resultList, (o1, o2) -> {
            if (o1.getSort() == 0 && o2.getSort() == 0) {
                return Long.compare(o2.getAddTime(), o1.getAddTime());
            } else if (o1.getSort() != 0 && o2.getSort() != 0) {
                return o1.getSort() - o2.getSort();
            } else {
                return o2.getSort() - o1.getSort();
            }
        });
    }

    /**
     * Writing the order list is handed entirely to the local data source, and the returned
     * LiveData reports its result.
     */
    public LiveData<Boolean> saveCardOrder(List<CardOrder> orderList) {
        return localDataSource.saveOrdersLiveData(orderList);
    }
}
