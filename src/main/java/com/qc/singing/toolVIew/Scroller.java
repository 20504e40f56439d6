/*
 * Animates a point from a start position to a target and moves the current point along each time
 * computeScrollOffset is polled. startScroll sets up a timed move eased by the viscous-fluid curve
 * or a given Interpolator; fling turns a velocity into a duration and distance, follows the spline
 * table and clamps to bounds. Both modes share the start, final and current coordinates, the start
 * time and the finished flag, which abortAnimation, extendDuration and setFinalX/Y change
 * mid-animation.
 */
package com.qc.singing.toolVIew;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Computes scroll and fling positions over time. Once the animation is over,
 * the position is moved to its final stage and computeScrollOffset() returns
 * false to indicate that scrolling is over.
 */
public class Scroller  {
    private int mode;

    private int startX;
    private int startY;
    private long finalX;
    private long finalY;

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    private long currX;
    private long currY;
    private long startTime;
    private int duration;
    /**
     * Lets the scroll branch turn elapsed milliseconds into a 0..1 fraction by multiplying; 0.004
     * for the default 250 ms.
     */
    private float durationReciprocal;
    private float deltaX;
    private float deltaY;
    private boolean finished = true;
    private Interpolator interpolator;
    private boolean flywheel;

    private float deceleration;
    private final float ppi;

    /**
     * Set by fling to the starting speed, the length of the velocity vector.
     */
    private double distance;

    private static final int DEFAULT_DURATION = 250;
    private static final int MODE_SCROLL = 0;
    private static final int MODE_FLING = 1;

    private static final int SPLINE_SIZE = 100;
    /**
     * Maps the fling time fraction i/100 to the fraction of total distance covered; filled once by
     * the static block below.
     */
    private static final float[] SPLINE_POSITION = new float[SPLINE_SIZE + 1];

    private static float DECELERATION_RATE = (float)(Math.log(0.75) / Math.log(0.9));
    private static float INFLEXION = 800.0f;
    private static float START_TENSION = 0.4f;
    private static float END_TENSION = 1.0f - START_TENSION;

    static {
        // Bisection finds the curve parameter x whose time value tx is within 1e-5 of alpha, and
        // the entry is the distance value coef + x^3 at that x. xMin carries over between
        // iterations because tx grows with x and alpha grows with i, so each root lies above the
        // previous lower bound.
        float xMin = 0.0f;
        for (int i = 0; i <= SPLINE_SIZE; i++) {
            float alpha = (float) i / SPLINE_SIZE;

            float xMax = 1.0f;
            float x, tx, coef;
            while (true) {
                x = xMin + (xMax - xMin) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * START_TENSION + x * END_TENSION) + x * x * x;
                if (Math.abs(tx - alpha) < 1E-5) break;
                if (tx > alpha) xMax = x;
                else xMin = x;
            }
            SPLINE_POSITION[i] = coef + x * x * x;
        }
        // Pins the last entry to exactly 1 so a fling ends at its full distance.
        SPLINE_POSITION[SPLINE_SIZE] = 1.0f;
    }

    private static float VISCOUS_FLUID_SCALE = 8.0f;
    private static float VISCOUS_FLUID_NORMALIZE = 1.0f;

    static {
        // Runs after VISCOUS_FLUID_NORMALIZE has been set to 1, so viscousFluid(1) is unscaled
        // here; its reciprocal then makes viscousFluid(1) return exactly 1.
        VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
    }

    public Scroller(Context context) {
        this(context, null);
    }

    public Scroller(Context context, Interpolator interpolator){
        // Flywheel mode, which lets a new fling add to a running one, is on when the app targets
        // API level 11 or above.
        this(context,interpolator,context.getApplicationInfo().targetSdkVersion >= 11);
    }

    public Scroller(Context context, Interpolator interpolator, boolean flywhell){
        this.interpolator = interpolator;
        this.ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        this.deceleration = this.computeDeceleration(ViewConfiguration.getScrollFriction());
        this.flywheel = flywhell;

    }

    public final void setFriction(float friction) {
        deceleration = computeDeceleration(friction);
    }

    private float computeDeceleration(float friction) {
        return 9.80665f * 39.37f * ppi * friction;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getDuration() {
        return duration;
    }

    public final long getCurrX() {
        return currX;
    }

    public final long getCurrY() {
        return currY;
    }

    public double getCurrVelocity() {
        return distance - deceleration * timePassed() / 2000.0f;
    }

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final long getFinalX() {
        return finalX;
    }

    public final long getFinalY() {
        return finalY;
    }

    /**
     * Also returns true on the call that reaches the end and snaps to the target; only later calls
     * see finished and return false.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
        if (timePassed < duration) {
            switch (mode) {
                case MODE_SCROLL:
                    // Example: a 250 ms scroll with deltaX 100 at 125 ms gives sc 0.5;
                    // viscousFluid turns that into about 0.97, so currX is startX + 97.
                    float sc = timePassed * durationReciprocal;

                    if (interpolator == null)
                        sc = viscousFluid(sc);
                    else
                        sc = interpolator.getInterpolation(sc);

                    currX = startX + Math.round(sc * deltaX);
                    currY = startY + Math.round(sc * deltaY);
                    break;
                case MODE_FLING:
                    final float timePassedRatio = (float)timePassed / duration;
                    // Interpolates between neighbouring table entries: at ratio 0.505 the index is
                    // 50, so distanceCoef lies halfway between SPLINE_POSITION[50] and [51]. The
                    // index stays at most 99 because this branch runs only while timePassed <
                    // duration.
                    final int index = (int)(SPLINE_SIZE * timePassedRatio);
                    final float t_inf = (float)index / SPLINE_SIZE;
                    final float t_sup = (float)(index + 1) / SPLINE_SIZE;
                    final float d_inf = SPLINE_POSITION[index];
                    final float d_sup = SPLINE_POSITION[index + 1];
                    final float distanceCoef = (timePassedRatio - t_inf) / (t_sup - t_inf) * (d_sup - d_inf) + d_inf;

                    currX = startX + Math.round(distanceCoef * (finalX - startX));
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = startY + Math.round(distanceCoef * (finalY - startY));
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);

                    // A fling can finish before its duration once rounding and clamping put both
                    // axes on their targets.
                    if (currX == finalX && currY == finalY) {
                        finished = true;
                    }
                    break;
            }
        } else {
            currX = finalX;
            currY = finalY;
            finished = true;
        }
        return true;
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = MODE_SCROLL;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        durationReciprocal = 1.0f / this.duration;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {

        // The running fling's current speed from getCurrVelocity is split along its direction; if
        // both new components share signs with it, the two are added so repeated flings speed up.
        if (flywheel && !isFinished()) {
            final double lastVelocity = getCurrVelocity();
            float lastX = this.finalX - this.startX;
            float lastY = this.finalY - this.startY;
            final double lastDist = Math.sqrt(lastX*lastX+lastY*lastY);
            final double lastVelocityX = (lastX / lastDist) * lastVelocity;
            final double lastVelocityY = (lastY / lastDist) * lastVelocity;

            if (Math.signum(velocityX) == Math.signum(lastVelocityX) &&
                    Math.signum(velocityY) == Math.signum(lastVelocityY)) {
                velocityX += lastVelocityX;
                velocityY += lastVelocityY;
            }
        }

        mode = MODE_FLING;
        finished = false;

        final double velocity = Math.sqrt((double) velocityX * velocityX + (double) velocityY * velocityY);
        distance = velocity;

        // With l = ln(0.4 * velocity / 800), duration is 1000 * e^(l / (DECELERATION_RATE - 1)) ms
        // and totalDistance is 800 * e^(l * DECELERATION_RATE / (DECELERATION_RATE - 1)) pixels;
        // both grow with velocity.
        double splineDecel = Math.log(START_TENSION * velocity / INFLEXION);
        duration = (int) (1000.0 * Math.exp(splineDecel / (DECELERATION_RATE - 1.0)));
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;

        final double cosAngle = (velocity == 0) ? 1.0 : velocityX / velocity;
        final double sinAngle = (velocity == 0) ? 1.0: velocityY / velocity;

        int totalDistance = (int) (INFLEXION * Math.exp(splineDecel * (DECELERATION_RATE / (DECELERATION_RATE - 1.0))));

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        // The target is clamped to the bounds here, and computeScrollOffset clamps the current
        // point to the same bounds.
        finalX = startX + (long)Math.round(cosAngle * totalDistance);
        finalX = Math.min(finalX, maxX);
        finalX = Math.max(finalX, minX);

        finalY = startY + (long)Math.round(sinAngle * totalDistance);
        finalY = Math.min(finalY, maxY);
        finalY = Math.max(finalY, minY);
    }

    static float viscousFluid(float x)
    {
        // In the first eighth of the input the curve is x - (1 - e^-x); after that it rises
        // exponentially toward 1 from its value at the joint.
        x *= VISCOUS_FLUID_SCALE;
        if (x < 1.0f) {
            x -= (1.0f - (float)Math.exp(-x));
        } else {
            float start = 0.36787944117f;
            x = 1.0f - (float)Math.exp(1.0f - x);
            x = start + x * (1.0f - start);
        }
        x *= VISCOUS_FLUID_NORMALIZE;
        return x;
    }

    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }

    public void extendDuration(int extend) {
        // The animation now ends extend ms from now; the reciprocal is refreshed so the scroll
        // branch uses the new length.
        int passed = timePassed();
        duration = passed + extend;
        durationReciprocal = 1.0f / duration;
        finished = false;
    }

    public int timePassed() {
        return (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
    }

    public void setFinalX(int newX) {
        finalX = newX;
        // Updating deltaX retargets a scroll; a fling reads finalX - startX directly.
        deltaX = finalX - startX;
        finished = false;
    }

    public void setFinalY(int newY) {
        finalY = newY;
        deltaY = finalY - startY;
        finished = false;
    }

    public boolean isScrollingInDirection(float xvel, float yvel) {
        // An axis with zero displacement matches only a zero velocity, since signum of both is
        // then 0.
        return !finished && Math.signum(xvel) == Math.signum(finalX - startX) &&
                Math.signum(yvel) == Math.signum(finalY - startY);
    }
}
