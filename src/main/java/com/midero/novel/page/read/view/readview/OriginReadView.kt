/*
 * Turns book pages by touch without any turning animation of its own: the view only draws the page
 * bitmap that the page controller hands back. A down event records the start point and shows the
 * current page. A horizontal move past 30 px picks the next or previous page and sets direction.
 * The up event either finishes that swipe or treats the gesture as a tap on a link, a purchase
 * button, a side zone or the middle. Direction then decides whether pageController.turnPage runs
 * forward or backward, or whether state is reset; startSlide drives a forward turn with no touch.
 */
package com.midero.novel.page.read.view.readview

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.view.MotionEvent
import com.norvivex.xs.bean.BookCatalogs
import com.norvivex.xs.bean.Books
import com.norvivex.xs.page.read.core.callback.ReadListener
import com.norvivex.xs.page.read.view.view.readview.BaseReadView

class OriginReadView : BaseReadView {

    /**
     * Where the finger went down; used for the 30 px swipe threshold, the tap hit tests and the 50
     * px swipe-down check.
     */
    var downX = 0f
    var downY = 0f
    var mCurrentTouchPoint = PointF()

    //自动滑动，计算触摸点
    var originX = 0f
    /**
     * Reference point for moveDeltaX and moveDeltaY; it equals the down point until a swipe or a
     * tap turn moves it to that event's position.
     */
    var originY = 0f
    /**
     * Offset of the latest touch from the origin; during a swipe it is updated only when a page
     * was found, that is when direction is not 0.
     */
    var moveDeltaX = 0f
    var moveDeltaY = 0f

    /**
     * Set once a move is classified as a swipe, or after a tap's UP is handled, so later moves
     * only track the finger and UP skips tap handling.
     */
    var moveHandled = false
    /**
     * 1 means next page, -1 previous page, 0 no turn; DOWN does not clear it, so each gesture path
     * sets it before UP reads it.
     */
    var direction = 0

    protected var handleBuyPrompt = false

    private fun updateTouchPoint(x: Float, y: Float) {
        mCurrentTouchPoint.x = x
        mCurrentTouchPoint.y = y
    }

    override fun resetMoveState() {
        originX = 0f
        originY = 0f

        downX = 0f
        downY = 0f

        updateTouchPoint(0.1f, 0.1f)

        moveDeltaX = 0f
        moveDeltaY = 0f
    }

    override fun isFlipEnabled(): Boolean {
        return true
    }

    constructor(context: Context?, width: Int, height: Int, chapterIndex: Int,
                catalogs: List<BookCatalogs.BookCatalog>?, readListener: ReadListener?, book: Books.Book)
            : super(context, width, height, chapterIndex, catalogs, readListener, book)

    override fun onDraw(canvas: Canvas) {
        drawOriginBitmap(canvas)
    }

    /**
     * Always returns true so the view keeps receiving the whole gesture. Example: with downX 200,
     * a move to x 165 passes the 170 threshold and asks for the next page, while a move to x 220
     * leaves the gesture a tap.
     */
    override fun handleTouchEvent(event: MotionEvent): Boolean {
        //when auto animator start, we should not handle other input events
        if (isAnimating()) {
            // Only DOWN notifies the listener, so a blocked gesture reports once rather than on
            // every move.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                readListener.onTouchDuringAnimation()
            }
            return true
        }

        if (isFrozen) {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                readListener.onTouchWhileFrozen()
            }
            return true
        }

        updateTouchPoint(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // initialize
                resetMoveState()

                downX = event.x
                originX = downX
                downY = event.y
                originY = downY
                moveDeltaX = 0f
                moveDeltaY = 0f
                moveHandled = false
                // Show the current page until a swipe chooses another one.
                bitmap = pageController.currentPage()
            }
            MotionEvent.ACTION_MOVE -> {
                if (moveHandled) {
                    // A failed swipe leaves direction at 0, so the deltas stay zero while the
                    // finger keeps moving.
                    if (direction != 0) {
                        moveDeltaX = mCurrentTouchPoint.x - originX
                        moveDeltaY = mCurrentTouchPoint.y - originY
                    }
                    postInvalidate()
                } else {
                    // Once moveHandled is set this test never runs again in the gesture, so
                    // drifting back past the down point cannot change the chosen direction.
                    if (event.x < downX - 30) {
                        moveHandled = true
                        if (pageController.hasNextPage()) {
                            bitmap = pageController.nextPage()
                            // Rebase the origin to where the swipe was recognised, so later deltas
                            // are measured from here.
                            originX = event.x
                            originY = event.y
                            direction = 1
                        } else {
                            bitmap = pageController.currentPage()
                            direction = 0
                            readListener.onTurnPageFailed(pageController.pageStatus())
                        }
                    } else if (event.x > downX + 30) {
                        moveHandled = true
                        if (pageController.hasPrevPage()) {
                            bitmap = pageController.prevPage()
                            originX = event.x
                            originY = event.y
                            direction = -1
                        } else {
                            bitmap = pageController.currentPage()
                            direction = 0
                            readListener.onTurnPageFailed(pageController.pageStatus())
                        }
                    }
                }
            }
            // CANCEL finishes a swipe's turn like UP, but a cancelled tap fires no action.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!moveHandled && event.actionMasked == MotionEvent.ACTION_CANCEL) {
                    direction = 0
                } else if (!moveHandled) {
                    // Hit tests use the down point, not the up point, and run in this order, so a
                    // link wins over a button and any button wins over the page-turn zones.
                    val touchLink = pageController.findLink(downX, downY)
                    if (touchLink != null) {
                        readListener.onLinkClick(touchLink)
                        direction = 0
                    } else if (pageController.isOnBuyButton(downX, downY)) {
                        readListener.onBuyClick()
                        direction = 0
                    } else if (pageController.isOnAutoBuyButton(downX, downY)) {
                        readListener.onAutoBuyClick()
                        direction = 0
                    } else if (pageController.isOnRechargeButton(downX, downY)) {
                        readListener.onRechargeClick()
                        direction = 0
                    } else if (originX < viewWidth * 0.33) {
                        if (isReversed) {
                            //to left
                            if (pageController.hasNextPage()) {
                                bitmap = pageController.nextPage()
                                originX = event.x
                                originY = event.y
                                // Fake a 10 px drag toward the turn, so the touch point and deltas
                                // look like a short swipe.
                                moveDeltaX = -10f
                                moveDeltaY = 0f
                                updateTouchPoint(originX + moveDeltaX, originY + moveDeltaY)
                                direction = 1
                            } else {
                                bitmap = pageController.currentPage()
                                direction = 0
                                readListener.onTurnPageFailed(pageController.pageStatus())
                            }
                        } else {
                            //to right
                            if (pageController.hasPrevPage()) {
                                bitmap = pageController.prevPage()
                                originX = event.x
                                originY = event.y
                                moveDeltaX = 10f
                                moveDeltaY = 0f
                                updateTouchPoint(originX + moveDeltaX, originY + moveDeltaY)
                                direction = -1
                            } else {
                                bitmap = pageController.currentPage()
                                direction = 0
                                readListener.onTurnPageFailed(pageController.pageStatus())
                            }
                        }
                    } else if (originX > viewWidth * 0.67) {
                        //to left
                        if (pageController.hasNextPage()) {
                            bitmap = pageController.nextPage()
                            originX = event.x
                            originY = event.y
                            moveDeltaX = -10f
                            moveDeltaY = 0f
                            updateTouchPoint(originX + moveDeltaX, originY + moveDeltaY)
                            direction = 1
                        } else {
                            bitmap = pageController.currentPage()
                            direction = 0
                            readListener.onTurnPageFailed(pageController.pageStatus())
                        }
                    } else if (event.y > downY + 50) {
                        readListener.onSwipeDown()
                        direction = 0
                    } else {
                        readListener.showMenu() //呼出菜单栏
                        direction = 0
                    }
                    // Marks the tap as handled, so the direction switch below is the only step
                    // left.
                    moveHandled = true
                }

                when {
                    direction == 0 -> {
                        // No turn: zero the touch state so the next gesture starts from nothing.
                        resetMoveState()
                    }
                    direction > 0 -> {
                        // The listener hears of the turn before the controller performs it.
                        readListener.onPageTurnStart()
                        pageController.turnPage(true, null)
                    }
                    direction < 0 -> {
                        readListener.onPageTurnStart()
                        pageController.turnPage(false, null)
                    }
                }
                postInvalidate()
            }
        }

        return true
    }

    fun drawOriginBitmap(canvas: Canvas?) {
        // Draws the held page bitmap at the view's top-left corner; a null canvas draws nothing.
        canvas?.drawBitmap(bitmap, 0f, 0f, null)
    }

    /**
     * Starts a forward turn without touch: the origin sits at 80% of the view size and the touch
     * point 1 px beyond it, giving deltas of 1 and 1. With no next page the listener gets the
     * failure and the current page stays.
     */
    override fun startSlide() {
        originX = viewWidth * 0.8f
        originY = viewHeight * 0.8f
        updateTouchPoint(originX + 1, originY + 1)
        moveDeltaX = mCurrentTouchPoint.x - originX
        moveDeltaY = mCurrentTouchPoint.y - originY
        bitmap = pageController.currentPage()

        if (pageController.hasNextPage()) {
            bitmap = pageController.nextPage()
            // Redraw with the next page before asking the controller to turn.
            postInvalidate()
            pageController.turnPage(true, null)
        } else {
            bitmap = pageController.currentPage()
            readListener.onTurnPageFailed(pageController.pageStatus())
        }
    }
}
