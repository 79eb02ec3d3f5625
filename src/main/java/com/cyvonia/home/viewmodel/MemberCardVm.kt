/*
 * Runs the add-membership-card flow: it gets a cover image, has the server analyse recognised card
 * text, and reports each result through LiveData. uploadCoverImage either reuses media from a
 * fallback AI result or uploads the file while a background task picks a colour, and posts media
 * only once both are done. analyzeCardNumber turns a TextRecognitionResult into JSON, sends it to
 * the repository, and parseCardDetail maps the reply to a MemberCardDto for cardLiveData. Analysis
 * and boarding-check failures go to the inherited errorLiveData, and cover failures go to
 * uploadErrorLiveData. Every remote result is watched with observeForever, so callbacks run
 * without a lifecycle owner.
 */
package com.cyvonia.home.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.cyvonia.api.barcode.IMlkitService.AIRecognitionResult
import com.cyvonia.api.barcode.IMlkitService.TextRecognitionResult
import com.cyvonia.api.dto.AIMediaDto
import com.cyvonia.api.dto.AIResultDto
import com.cyvonia.api.dto.MediaDto
import com.cyvonia.basewallet.data.MemberCardVo
import com.cyvonia.basewallet.data.dto.MemberCardDto
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.data.dto.CheckBoardingCardReqDto
import com.cyvonia.home.data.dto.CustomCardAnalysisReqDto
import com.cyvonia.network.core.CommOsNetworkError
import account.session.ServiceLocator
import app.util6.AppContextProvider
import util.ColorPicker
import app.util6.Logger
import app.util6.toJsonString
import org.json.JSONObject
import java.io.File

class MemberCardVm : BaseCustomCardVm() {

    val tag = "MemberCardVm"
    /**
     * Error code posted to uploadErrorLiveData when the cover file path does not exist on disk.
     */
    val fallbackErrorCode = "-1001"

    // LiveData定义
    val cardLiveData = MutableLiveData<MemberCardDto>()
    val mediaLiveData = MutableLiveData<MediaDto>()
    val aiMediaLiveData = MutableLiveData<MediaDto>()
    val uploadErrorLiveData = MutableLiveData<CommOsNetworkError>()

    // 状态变量
    var cardNumber: String? = null
    var ocrText: String? = null
    var textResult: TextRecognitionResult? = null
    var aiResult: AIRecognitionResult? = null
    var bgColor = ""
    /**
     * Guards against a second upload. It is set to false only when the file is missing or the
     * upload fails.
     */
    var uploadingCover = false
    var cardMedia: MediaDto? = null
    var recognized = false
    var sessionReady = false

    override fun setCardType(type: String) {
    }

    /**
     * When cachedDetail is a MemberCardDto, this builds a fresh MemberCardVo and caches it in
     * cardVo. Otherwise it returns the earlier cardVo if that is a MemberCardVo, or else null.
     */
    override fun toCardVo(safeLevel: String?, cardId: String?): MemberCardVo? {
        (cachedDetail as? MemberCardDto)?.let {
            val cardVo = MemberCardVo(
                type = "MEMBERSHIP_CARD",
                id = cardId ?: "",
                name = it.cardName,
                iconResId = -1,
                bgResId = -1,
                status = "",
                content = it.content,
                contentType = it.contentType ?: "",
                safeLevel = safeLevel ?: "",
                inflateContent = true,
                cardName = it.cardName,
                cardNumber = it.cardNumber,
                remark = it.remark,
                addType = it.addType,
                cardMedia = it.cardMedia,
                codeMedia = it.codeMedia,
                coverFilePath = it.coverFilePath,
                codeFilePath = it.codeFilePath,
                bgColor = it.bgColor
            )
            this.cardVo = cardVo
        }
        return cardVo as? MemberCardVo
    }

    /**
     * Always returns null, so no code bitmap is made for this card type.
     */
    override fun createCodeImage(content: String, codeType: String): Bitmap? {
        return null
    }

    fun uploadCoverImage(coverFilePath: String?) {
        val isFallBack = aiResult?.isFallBack ?: 0
        // When the AI result is flagged isFallBack == 1 and has aiMedia, its media and colour are
        // posted directly and no upload happens.
        if (isFallBack == 1 && aiResult?.aiMedia != null) {
            Logger.debug(
                tag,
                "fallback experiment group got mediaDto: ${
                    (aiResult?.aiMedia).toJsonString()
                }"
            )
            postAiMedia(aiResult?.aiMedia, aiResult?.bgColor)
            return
        }

        // Checked after the fallback branch, so fallback media is posted even while an upload is
        // running.
        if (uploadingCover || coverFilePath.isNullOrEmpty()) return

        try {
            val file = File(coverFilePath)
            Logger.debug(tag, "uploadCoverImage: $coverFilePath, file.exists=${file.exists()}")
            if (!file.exists()) {
                uploadingCover = false
                uploadErrorLiveData.postValue(CommOsNetworkError(fallbackErrorCode, ""))
                return
            }
            uploadingCover = true

            // This local shadows the mediaLiveData field and carries the picked colour. Colour
            // picking starts before the upload so the two run at the same time.
            val mediaLiveData = pickColorFromFile(coverFilePath)
            // isFallBack is passed on to the service and is 0 when there is no AI result.
            ServiceLocator.cardService.uploadFile(file, isFallBack).observeForever {
                Logger.debug(
                    tag,
                    "uploadCoverImage: it.isSuccess=${it.isSuccess}, value=${it.data}"
                )
                val mediaDto = it.data
                if (it.isSuccess && mediaDto != null) {
                    // The uploaded media is posted only after the colour arrives, so bgColor is
                    // already set when observers of the mediaLiveData field react.
                    mediaLiveData.observeForever { imageColorString ->
                        this.bgColor = imageColorString
                        this.mediaLiveData.postValue(mediaDto)
                    }
                } else {
                    Logger.debug(
                        tag,
                        "uploadCoverImage: code=${it.errorCode}, errorMsg=${it.errorMsg}"
                    )
                    uploadingCover = false
                    uploadErrorLiveData.postValue(
                        CommOsNetworkError(
                            it.errorCode ?: "",
                            it.errorMsg ?: ""
                        )
                    )
                }
            }
        } catch (e: Throwable) { }
    }

    /**
     * Missing name or number becomes an empty string, so cardLiveData always gets a non-null
     * MemberCardDto.
     */
    fun postRecognizedCard(aiRecognitionResultModel: AIResultDto.Result?) {
        val cardName = aiRecognitionResultModel?.name ?: ""
        val cardNumber = aiRecognitionResultModel?.cardNo ?: ""
        val result = MemberCardDto(cardName, cardNumber)
        cardLiveData.postValue(result)
    }
    /**
     * A null mediaDto posts null to mediaLiveData, and a null bgColor clears this.bgColor to an
     * empty string.
     */
    fun postAiMedia(mediaDto: AIMediaDto?, bgColor: String?) {
        this.bgColor = bgColor ?: ""

        var media: MediaDto? = null
        mediaDto?.let {
            media = MediaDto(
                it.mediaId, it.mediaUrl, it.mediaType, it.material, it.iv
            )
        }

        mediaLiveData.postValue(media)
    }

    /**
     * A null result does nothing, and nothing is posted.
     */
    fun analyzeCardNumber(result: TextRecognitionResult?) {
        result?.let {
            val textInfoJson = JsonUtil.toJson(it)
            Logger.debug(tag, "analyzeCardNumber: $textInfoJson")

            val isFallBack = aiResult?.isFallBack ?: 0
            val cardService = ServiceLocator.cardService
            val flowId = cardService.getCurrentUserId()
            val groupId = cardService.getExperimentGroup().groupId
            // Builds tracking JSON such as {"flowId":"<user id>","groupId":"<group>"}, which goes
            // with the request as a plain string.
            val trackInfo = JSONObject().put("flowId", flowId).put("groupId", groupId).toString()
            Logger.debug(tag, "analyzeCardNumber trackInfo: ${(trackInfo).toJsonString()}")

            repository.analyzeCustomCard(
                CustomCardAnalysisReqDto(
                    "PASSES",
                    "MEMBERSHIP_CARD",
                    textInfoJson,
                    isFallBack,
                    trackInfo
                )
            ).observeForever { resource ->
                Logger.debug(
                    tag,
                    "analyzeCardNumber: isSuccess=${resource.isSuccess}, detail=${
                        resource.data?.detail
                    }"
                )
                if (resource.isSuccess) {
                    val cardDetail = resource.data?.detail
                    // A missing detail becomes an empty string, which parseCardDetail turns into
                    // null.
                    val result = parseCardDetail(cardDetail?: "")
                    // A detail that is blank or will not parse posts nothing to cardLiveData, and
                    // it does not post an error either.
                    if (result != null) cardLiveData.postValue(result!!)
                } else {
                    // Analysis errors go to the base errorLiveData, while cover upload errors use
                    // uploadErrorLiveData.
                    errorLiveData.postValue(
                        CommOsNetworkError(
                            resource.errorCode ?: "",
                            resource.errorMsg ?: ""
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns null for blank input or for JSON that Gson cannot map to MemberCardDto, because the
     * exception is caught.
     */
    override fun parseCardDetail(cardDetailStr: String): MemberCardDto? {
        var result: MemberCardDto? = null
        if (cardDetailStr.isNotBlank()) {
            try {
                val typeToken = object : TypeToken<MemberCardDto>() {}
                result = JsonUtil.gson.fromJson(cardDetailStr, typeToken.type)
            } catch (e: Exception) { }
        }
        return result
    }

    override fun getAIRecognitionResult(): AIRecognitionResult? {
        return aiResult
    }

    /**
     * Each call returns a new LiveData. A success with null data leaves it without a value, and
     * failures go to errorLiveData.
     */
    fun checkBoardingCard(): LiveData<Boolean> {
        val resultLiveData = MutableLiveData<Boolean>()
        val reqDto = CheckBoardingCardReqDto("MEMBERSHIP_CARD")
        repository.checkBoardingCardAddable(reqDto).observeForever {
            if (it.isSuccess) {
                it.data?.let { result -> resultLiveData.postValue(result) }
            } else {
                errorLiveData.postValue(
                    CommOsNetworkError(
                        it.errorCode ?: "",
                        it.errorMsg ?: ""
                    )
                )
            }
        }
        return resultLiveData
    }

    /**
     * An empty path posts "" at once. Otherwise the blocking image load and colour pick run on the
     * default executor, and the returned LiveData gets its value later.
     */
    fun pickColorFromFile(filePath: String?): LiveData<String> {
        val liveData = MutableLiveData<String>()
        if (filePath.isNullOrEmpty()) {
            liveData.postValue("")
        } else {
            ThreadExecutor.getDefaultExecutor().execute { pickColorFromDrawable(filePath, liveData) }
        }
        return liveData
    }

    private fun pickColorFromDrawable(filePath: String?, liveData: MutableLiveData<String>) {
        // If no application context is available, nothing is posted, so an observer waiting on
        // this LiveData never fires.
        AppContextProvider.context?.let { context ->
            var color = ""
            try {
                val colorInt = ColorPicker.pickColorFromDrawableWithRatio(
                    Glide.with(context).load(filePath).submit().get()
                )
                val s = Integer.toHexString(colorInt)
                // 去掉前两位alpha通道
                color = "#${s.substring(2)}"
                Logger.debug(tag, "pickColorFromDrawableWithRatio: color=$colorInt, colorString = $color")
            } catch (e: Exception) {
                Logger.debug(tag, "filePath:$filePath")
                Logger.logThrowable(tag, e)
            }
            // Posted even after an exception, in which case the colour is "".
            liveData.postValue(color)
        }
    }
}
