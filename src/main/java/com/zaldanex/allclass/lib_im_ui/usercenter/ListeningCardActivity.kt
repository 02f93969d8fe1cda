/*
 * Plays short voice clips of other users as a looping card gallery, and lets the viewer chat with,
 * greet or video-call the user on the centered card. bindTitleViews wires the view model and
 * buttons, then asks for the cards. When the list arrives, initGallery builds an adapter that
 * reports Int.MAX_VALUE items and maps each position to a card by position modulo list size, so
 * swiping never reaches an end. The layout manager's selection callbacks keep circleProgressView
 * and currentIndex pointing at the centered card and start its clip. One shared MediaPlayer and
 * the activity's isPlaying flag drive play, pause and the progress ring, and the player is
 * released in onDestroy.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_baseimage.DisplayOptions
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery.CardItemTransformer
import com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery.CardViewHolder
import com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery.CircleProgressImageView
import com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery.GalleryLayoutManager

class ListeningCardActivity : BaseActivity(), GalleryLayoutManager.OnItemSelectedListener {

    /**
     * True until the first selection is handled. onFirstSelected only acts while it is set, and
     * handleItemSelected clears it, so a later first-selection call cannot restart playback.
     */
    var firstBind = true
    /**
     * Index into listningList of the card the button handlers act on. Assignments reduce it modulo
     * the list size and readers reduce it again, so it stays inside the list.
     */
    var currentIndex = 0

    var targetUserId: String? = null
        private set
    var targetNickName: String? = null
        private set
    var targetHeadImg: String? = null
        private set

    /**
     * Last result from the view model, or null. Every handler dereferences it with !!, so they
     * assume a non-empty list has already arrived.
     */
    var listeningCard: ListningCardEntity? = null

    /**
     * Progress ring of the card that is playing or about to play. It is replaced on each selection
     * and each card tap, and is used by the prepared listener, pause and completion.
     */
    var circleProgressView: CircleProgressImageView? = null

    var adapter: ListeningCardAdapter? = null

    /**
     * Creates the player and view model, registers the observers and click handlers, and only then
     * requests the cards, so the list observer is in place before the fetch is made.
     */
    override fun bindTitleViews() {
        super.bindTitleViews()
        // One player serves every card; playbackTouchAction resets it for each new clip.
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        userCenterViewModel.listeningCardListResult.observe(this) {
            listeningCard = it
            // A null result or an empty list shows the no-data layout. initGallery is reached only
            // with at least one card, which keeps the modulo by list size from dividing by zero.
            if (listeningCard == null || listeningCard!!.listningList!!.isEmpty()) {
                ViewUtils.setVisibility(findViewById<RelativeLayout>(R.id.card_data_layout), false)
                ViewUtils.setVisibility(findViewById<RelativeLayout>(R.id.card_nodata_layout), true)
            } else {
                ViewUtils.setVisibility(findViewById<RelativeLayout>(R.id.card_data_layout), true)
                ViewUtils.setVisibility(findViewById<RelativeLayout>(R.id.card_nodata_layout), false)
                // Each non-empty result builds a fresh layout manager, adapter and snap helper.
                initGallery()
            }
        }
        // On a successful greeting, the card at currentIndex at that moment is updated. Its user
        // is recorded as a stranger for conversations, accost becomes 0, and the buttons switch
        // from greet to chat, matching the accost == 0 rule used on selection.
        userCenterViewModel?.accostSuccResult?.observe(this) {
            ConversationConfig.instance.addStrangerId(listeningCard!!.listningList!![currentIndex % listeningCard!!.listningList!!.size].userId)
            listeningCard!!.listningList!![currentIndex % listeningCard!!.listningList!!.size].accost = 0
            ToastUtils.showToast(getString(R.string.userpage_accost_succ))
            ViewUtils.setVisibility(findViewById<TextView>(R.id.card_im), true)
            ViewUtils.setVisibility(findViewById<TextView>(R.id.tvAccost), false)
        }
        findViewById<ImageView>(R.id.toolbar_image).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_goback).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.transcribe_layout).setOnClickListener {
            startActivity(Intent(this, VoiceSignaturesActivity::class.java))
        }
        findViewById<TextView>(R.id.card_im).setOnClickListener {
            pausePlayback()
            // Builds a route action for the chat screen carrying the current card's user id,
            // nickname as title, and avatar.
            val action = ActionIds.chatId()
            val entity = ActionEntity()
            entity.id = action
            // SimpleChatEntity is made through its declared no-argument constructor, set
            // accessible, so this works even when that constructor is not public.
            val simpleEntity = SimpleChatEntity::class.java.getDeclaredConstructor().let {
                it.isAccessible = true
                it.newInstance()
            }
            entity.param = simpleEntity
            simpleEntity.userId =
                listeningCard!!.listningList!![currentIndex % listeningCard!!.listningList!!.size].userId
            simpleEntity.title =
                listeningCard!!.listningList!![currentIndex % listeningCard!!.listningList!!.size].nickName
            simpleEntity.headImg =
                listeningCard!!.listningList!![currentIndex % listeningCard!!.listningList!!.size].avatar
            AppGlobals.routeParser!!.parserRouteAction(this, entity)
        }

        // Pauses the clip before requesting a video call with the current card's user.
        findViewById<TextView>(R.id.card_video).setOnClickListener {
            pausePlayback()
            openProfile()
        }
        findViewById<TextView>(R.id.tvAccost).setOnClickListener {
            // The result comes back through accostSuccResult above, which updates the card and the
            // buttons.
            userCenterViewModel?.accostToOther(listeningCard!!.listningList!![currentIndex % listeningCard!!.listningList!!.size].userId)
        }
        userCenterViewModel.fetchListeningCards()
    }

    /**
     * Sets up the endless gallery for the current listeningCard, which must be non-null with a
     * non-empty list.
     */
    fun initGallery() {
        val layoutManager = GalleryLayoutManager(RecyclerView.HORIZONTAL)
        layoutManager?.attach(findViewById<RecyclerView>(R.id.recyclerView), 1000000)
        layoutManager?.setItemTransformer(CardItemTransformer())
        adapter = ListeningCardAdapter(this, listeningCard!!)
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        val snapHelper = androidx.recyclerview.widget.PagerSnapHelper()
        // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when an
        // OnFlingListener is already set, so any existing one is cleared first.
        findViewById<RecyclerView>(R.id.recyclerView)?.onFlingListener = null
        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        layoutManager?.setOnItemSelectedListener(this)
        adapter!!.setOnItemClickListener(object : ListeningCardAdapter.ItemClickListener {

            override fun onItemClick(
                view: View?,
                data: String?,
                progressImage: CircleProgressImageView?
            ) {
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                // data is the tapped view's tag, which holds the raw adapter position as a string.
                // With 3 cards, position 7 scrolls to 7 and gives currentIndex 7 % 3 = 1.
                recyclerView.smoothScrollToPosition(data!!.toInt())
                circleProgressView = progressImage
                currentIndex = data.toInt() % listeningCard!!.listningList!!.size
                // A tap toggles the shared player from the activity flag, whichever clip is
                // currently loaded.
                if (!isPlaying) {
                    resumePlayback()
                } else {
                    pausePlayback()
                }
            }
        })
    }

    /**
     * Handles the first centered card once: it plays that card's clip, shows chat when accost is 0
     * and greet when it is 1. Any other value hides both buttons.
     */
    override fun onFirstSelected(view: View?, position: Int) {
        if (firstBind) {
            circleProgressView = view!!.findViewById(R.id.circleprogress)
            currentIndex = position % listeningCard!!.listningList!!.size
            if (listeningCard != null && !listeningCard!!.listningList!!.isEmpty()) {
                // With five cards, position 7 gives index 7 % 5 = 2.
                val index = position % listeningCard!!.listningList!!.size
                playbackTouchAction(listeningCard!!.listningList!![index].audio_signature)
                val accost = listeningCard!!.listningList!![index].accost
                ViewUtils.setVisibility(findViewById<TextView>(R.id.card_im), accost == 0)
                ViewUtils.setVisibility(findViewById<TextView>(R.id.tvAccost), accost == 1)
            }
            firstBind = false
        }
    }

    override fun onItemDeselected(parent: RecyclerView?, item: View?, position: Int) {
        // Both selection callbacks share handleItemSelected; the flag says whether the item became
        // centered or left the center.
        handleItemSelected(parent!!, item!!, position, false)
    }

    override fun onItemSelected(parent: RecyclerView?, item: View?, position: Int) {
        handleItemSelected(parent!!, item!!, position, true)
    }

    /**
     * Created in bindTitleViews and released in onDestroy.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * Activity-side play state. It turns true as soon as a clip is queued, before preparation
     * finishes, and false after a pause or completion. pausePlayback checks the player's own state
     * instead.
     */
    var isPlaying = false

    override fun isImmersiveEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout id comes from the skin helper. The base title bar is hidden, and the toolbar
        // image and back button in this layout both finish the activity.
        setContentView(AppGlobals.skinHelper.layoutId())
        setTitleBarVisible(false)
    }

    override fun onDestroy() {
        // Stops a clip that is still playing, then releases the player; a released player cannot
        // be used again.
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
        super.onDestroy()
    }

    /**
     * isPlaying is set once the clip is handed to the player, and the clip and the progress ring
     * start when it is prepared. On any exception the error is printed and isPlaying keeps its
     * previous value.
     */
    fun playbackTouchAction(url: String) {
        try {
            mediaPlayer!!.apply {
                // reset returns the player to the idle state that setDataSource requires, even
                // when the previous clip was playing or still preparing.
                reset()
                setDataSource(url)
                setOnCompletionListener {
                    endProgressAnimation()
                }
                // The remote audio is prepared off the UI thread; playback starts once it is ready.
                setOnPreparedListener {
                    start()
                    circleProgressView!!.setDuration(duration)
                    circleProgressView!!.start()
                }
                prepareAsync()
                // Set while the audio loads too, so a tap meanwhile does not start the player
                // before it is prepared.
                this@ListeningCardActivity.isPlaying = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the player and the ring without preparing anything, so it relies on
     * playbackTouchAction having prepared a clip.
     */
    fun resumePlayback() {
        mediaPlayer!!.start()
        circleProgressView!!.start()
        isPlaying = true
    }

    fun pausePlayback() {
        mediaPlayer!!.apply {
            // Inside apply, isPlaying resolves to MediaPlayer.isPlaying. While a clip is still
            // preparing nothing happens, and the activity flag stays true.
            if (isPlaying) {
                circleProgressView!!.pause()
                pause()
                this@ListeningCardActivity.isPlaying = false
            }
        }
    }

    /**
     * Called from the completion listener. It rewinds the ring and clears the flag, so the next
     * tap goes to resumePlayback, and start on a completed player plays the clip from the
     * beginning.
     */
    fun endProgressAnimation() {
        this@ListeningCardActivity.circleProgressView!!.stopAndReset()
        this@ListeningCardActivity.isPlaying = false
    }

    private fun handleItemSelected(
        parent: RecyclerView,
        item: View,
        position: Int,
        startedOrResumed: Boolean
    ) {
        // Clearing firstBind here stops onFirstSelected from replaying a clip once normal
        // selection events have begun.
        firstBind = false
        circleProgressView = item.findViewById(R.id.circleprogress)
        currentIndex = position % listeningCard!!.listningList!!.size
        // A newly centered card starts its own clip, which resets the player and updates the chat
        // and greet buttons from its accost value.
        if (startedOrResumed) {
            listeningCard?.let {
                if (!it.listningList!!.isEmpty()) {
                    playbackTouchAction(it.listningList!![position % it.listningList!!.size].audio_signature)
                    ViewUtils.setVisibility(
                        findViewById<TextView>(R.id.card_im),
                        it.listningList!![position % it.listningList!!.size].accost == 0
                    )
                    ViewUtils.setVisibility(
                        findViewById<TextView>(R.id.tvAccost),
                        it.listningList!![position % it.listningList!!.size].accost == 1
                    )
                }
            }
        } else {
            // A card leaving the center gets its ring reset before playback is paused.
            circleProgressView!!.stopAndReset()
            pausePlayback()
        }
    }

    /**
     * Builds a UserEntity from the current card's id, nickname and avatar and passes it to
     * IMCoreModule.requestVideoCall.
     */
    private fun openProfile() {
        IMCoreModule.instance.requestVideoCall(UserEntity().apply {
            userId =
                listeningCard!!.listningList!![currentIndex % listeningCard!!.listningList!!.size].userId
            nickName =
                listeningCard!!.listningList!![currentIndex % listeningCard!!.listningList!!.size].nickName
            headImg =
                listeningCard!!.listningList!![currentIndex % listeningCard!!.listningList!!.size].avatar
        })
    }

    /**
     * Presents the card list as an endless sequence: each position maps to the card at position
     * modulo list size, so the list must not be empty.
     */
    class ListeningCardAdapter(
        private val mContext: Context,
        private val listningcardDATA: ListningCardEntity
    ) : RecyclerView.Adapter<CardViewHolder>() {

        interface ItemClickListener {
            fun onItemClick(view: View?, position: String?, progressView: CircleProgressImageView?)
        }

        private var mOnItemClickListener: ItemClickListener? = null
        /**
         * Binds the card at position % size: the avatar twice (a rounded large image and the head
         * image), the nickname, the age with its suffix, and the auth and realman badges, each
         * shown only when its value is 1.
         */
        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            holder.itemView.findViewById<SimpleDraweeView>(R.id.image)
                .loadInto(
                    listningcardDATA.listningList?.get(position % listningcardDATA.listningList!!.size)?.avatar,
                    DisplayOptions.Builder().setRadius(15f).build()
                )
            holder.itemView.findViewById<ImageView>(R.id.head_image)
                .loadInto(listningcardDATA.listningList?.get(position % listningcardDATA.listningList!!.size)?.avatar)

            holder.itemView.findViewById<TextView>(R.id.head_name).text =
                listningcardDATA.listningList?.get(position % listningcardDATA.listningList!!.size)?.nickName
            val circleprogress = holder.itemView.findViewById<CircleProgressImageView>(R.id.circleprogress)
            var authImageView = holder.itemView.findViewById<ImageView>(R.id.tvauth)
            var rwImageView = holder.itemView.findViewById<ImageView>(R.id.tvrealman)
            if (listningcardDATA.listningList?.get(position % listningcardDATA.listningList!!.size)?.auth == 1) {
                authImageView.visibility = View.VISIBLE
            } else {
                authImageView.visibility = View.GONE
            }
            rwImageView.let {
                val card = listningcardDATA.listningList!![position % listningcardDATA.listningList!!.size]
                if (card.realman == 1 ) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }

            holder.itemView.findViewById<TextView>(R.id.head_age).text =
                "${listningcardDATA.listningList!![position % listningcardDATA.listningList!!.size].age}岁"

            // The tag holds the raw adapter position, not the wrapped index, so the activity can
            // scroll to that exact position when the card is tapped.
            holder.itemView.tag = position
            holder.getCardView().setOnClickListener { v: View ->
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(
                        v,
                        v.tag.toString(),
                        circleprogress
                    )
                }
            }
        }

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            i: Int
        ): CardViewHolder {
            // Inflated with no parent, so the layout params are set here. The width is two thirds
            // of the screen with integer division first: 1080 px gives 1080 / 3 * 2 = 720.
            val cardView = LayoutInflater.from(mContext).inflate(R.layout.item_listening_card_view, null)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.width =
                mContext.resources.displayMetrics.widthPixels / 3 * 2
            cardView.layoutParams = layoutParams
            return CardViewHolder(cardView)
        }

        fun setOnItemClickListener(itemClickListener: ItemClickListener?) {
            mOnItemClickListener = itemClickListener
        }

        /**
         * Int.MAX_VALUE lets the gallery scroll as if without end; onBindViewHolder wraps each
         * position onto the real list.
         */
        override fun getItemCount(): Int {
            return Int.MAX_VALUE
        }


    }

    /**
     * Assigned in bindTitleViews; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userCenterViewModel: UserCenterViewModel
}
