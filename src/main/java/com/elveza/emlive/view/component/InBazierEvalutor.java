/*
 * Animates a heart along a random cubic Bezier path inside a PeriscopeLayout. The constructor
 * picks four control points once from the layout's size and a random source, and each evaluate
 * call turns the animator fraction into a point on that curve.
 */
package com.elveza.emlive.view.component;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import java.util.Random;

public class InBazierEvalutor implements TypeEvaluator {
    /**
     * The four points are the start, two inner control points and the end; start and end hold the
     * curve's ends, and the inner two only pull it.
     */
    private PointF[] controlPoints=new PointF[4];
    public Bitmap likeBitmap = null;
    public int likeWidth; //like view的宽
    public int likeHeight; //like view的高
    private HeartProperty point = null;
    private Random random = new Random();
    public  long startTime = 0;
    private PeriscopeLayout heartView;

    /**
     * The layout must already be measured, because every coordinate comes from its width and
     * height.
     */
    public InBazierEvalutor(int startY,boolean toRight, PeriscopeLayout heartView,int likeWidth){
        point = new HeartProperty();
        this.heartView = heartView;
        this.likeWidth =likeWidth;
        this.likeHeight =likeWidth;
        // The start is horizontally centered for a view likeWidth wide, at the y passed in.
        int startX =  (heartView.getWidth()-this.likeWidth)/2;   //初始点的X坐标
        int heightSegment = heartView.getHeight()/6;  //将贝塞尔曲线的高分成6份
        int toRightSeed = startX/2;
        // Width and height are clamped so that widthSeed / 2 and heightSeed / 4 are at least 1,
        // since Random.nextInt throws on a bound of zero.
        int widthSeed = heartView.getWidth()<=2 ? 2 : heartView.getWidth();
        Log.d("RoomHeartView","widthSeed:"+widthSeed);
        int heightSeed =heartView.getHeight()<=4 ? 4 : heartView.getHeight();
        Log.d("RoomHeartView","heightSeed:"+heightSeed);
        // Random x offset below half the width and y offset below a quarter of the height, shared
        // by both inner control points.
        int disSeedXHalf =   random.nextInt(widthSeed/2);   //CONTROL POINT X1(2,3)的x坐标
        int disSeedYQuarter =   random.nextInt(heightSeed/4); //CONTROL POINT Y1(2,3)的y坐标
        controlPoints[0] = new PointF(startX, startY);   //初始点坐标
        // The inner points sit at 2/6 and 1/6 of the height plus the y offset; when toRight is
        // true they are measured from x = 0, otherwise from startX leftward.
        if(toRight) {
            controlPoints[1] = new PointF(0 +disSeedXHalf, heightSegment*2 + disSeedYQuarter);
            controlPoints[2] = new PointF(0+disSeedXHalf, heightSegment  + disSeedYQuarter);
            // The end is near the top, at y below a quarter of the height, and at startX / 2 plus
            // or minus up to 59 px.
            controlPoints[3] = new PointF(toRightSeed + random.nextInt(60), disSeedYQuarter);

        } else {
            controlPoints[1] = new PointF(startX -disSeedXHalf, heightSegment*2 + disSeedYQuarter);
            controlPoints[2] = new PointF(startX  -disSeedXHalf, heightSegment  + disSeedYQuarter);
            controlPoints[3] = new PointF(toRightSeed - random.nextInt(60), disSeedYQuarter);
        }
    }

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        PointF point = new PointF();
        PointF onPath =  pointOnCubicBezier(controlPoints,t);
        point.x=onPath.x;
        point.y=onPath.y;
        return point;
    }

    /**
     * Evaluates the Bezier in polynomial form a*t^3 + b*t^2 + c*t + P0, so t = 0 gives cp[0] and t
     * = 1 gives cp[3], because a + b + c equals P3 - P0.
     */
    private PointF pointOnCubicBezier(PointF[] cp, float t) {
        PointF point = new PointF();
        float ax,bx,cx;
        float ay,by,cy;
        float tSquared, tCubed;
        // The coefficients are c = 3(P1 - P0), b = 3(P2 - P1) - c and a = P3 - P0 - c - b; for x
        // values 0, 30, 60, 90 this gives c = 90, b = 0, a = 0, so x changes linearly.
        cx = 3.0f * (cp[1].x - cp[0].x);
        bx = 3.0f * (cp[2].x - cp[1].x) - cx;
        ax = cp[3].x - cp[0].x - cx - bx;

        cy = 3.0f * (cp[1].y - cp[0].y);
        by = 3.0f * (cp[2].y - cp[1].y) - cy;
        ay = cp[3].y - cp[0].y - cy - by;

        tSquared = t * t;
        tCubed = tSquared * t;

        point.x = (cx * t) + ((bx * tSquared) + (ax * tCubed)) + cp[0].x;
        point.y = (ay * tCubed) + (by * tSquared) + (cy * t) + cp[0].y;
        return point;
    }
}
