/*
 * Holds every live object of a level and drives it each frame. Each object is filed into update
 * lists, collision attacker and receiver lists, and Y-sorted render lists according to its flags.
 * update() advances the base, the post effects and the static and dynamic objects, then tests each
 * attacker against each receiver with a swept segment and circle check. It then applies queued
 * additions and removals and records previous positions for the next frame's sweep. draw() paints
 * the render lists in a fixed layer order between the post effects' before and after hooks. While
 * update, draw or iterateByObjects runs, addObject and removeObject only queue their work, so no
 * list changes mid-loop.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.gameData.BaseData;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.MineFieldData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.render.IPostFx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class GameWorld
{
/**
 * Visitor for iterateByObjects; returning false stops the walk of the current list only, and the
 * walk then moves on to the next selected list.
 */
public static interface IObjectVisitor
{
  public boolean process(GameObject object);
}

public static final int SIDE_NONE = 0;
public static final int SIDE_PLAYER = 1;
public static final int SIDE_ENEMY = 2;

/**
 * Render flags are bits, so one object can sit in several render lists and be drawn once per
 * layer; RENDER_NONE keeps it out of all of them.
 */
public static final int RENDER_NONE = 0;
public static final int RENDER_BACKGROUND = 0x01;
public static final int RENDER_SHADOW = 0x02;
public static final int RENDER_ENEMY_LAND = 0x04;
public static final int RENDER_ENEMY_AIR = 0x08;
public static final int RENDER_PLAYER = 0x10;
public static final int RENDER_BULLETS = 0x20;
public static final int RENDER_UI = 0x40;

/**
 * Update flags are bits too, but only one of UPDATE_DYNAMIC, UPDATE_STATIC and UPDATE_NONE is
 * honoured, in that priority. UPDATE_NONE is a real bit, so such objects are registered and
 * counted yet never updated. The collision bits are independent of these.
 */
public static final int UPDATE_NONE = 0x01;
public static final int UPDATE_STATIC = 0x02;
public static final int UPDATE_DYNAMIC = 0x04;

public static final int UPDATE_COL_ATTACKER = 0x08;
public static final int UPDATE_COL_RECIEVER = 0x10;

/**
 * Margins in unscaled pixels; they are multiplied by BitmapList.g_resScale when the rects are
 * built.
 */
private static final int SPAWN_SAFE_AREA_TOP = 80;
private static final int SPAWN_SAFE_AREA_BOTTOM = 80;

private static final int MOVE_SAFE_AREA_X = 100;
private static final int MOVE_SAFE_AREA_Y = 10;

public static boolean g_showBounds = false;
public static boolean g_showDebugText = false;

/**
 * Per-level shared counters; starts null and is not assigned in this class.
 */
public static LevelGlobals globals = null;

private Rect _gameField;
private Rect _spawnRect;
private Rect _movingRect;
           
/**
 * Render lists, each kept in ascending Y order by _addRender, so objects lower on screen are drawn
 * later, over those above them.
 */
private ArrayList<GameObject> _renderBack = new ArrayList<GameObject>();
private ArrayList<GameObject> _renderShadow = new ArrayList<GameObject>();
private ArrayList<GameObject> _renderEnemyLand = new ArrayList<GameObject>();
private ArrayList<GameObject> _renderEnemyAir = new ArrayList<GameObject>();
private ArrayList<GameObject> _renderPlayer = new ArrayList<GameObject>();
private ArrayList<GameObject> _renderBullets = new ArrayList<GameObject>();
private ArrayList<GameObject> _renderUI = new ArrayList<GameObject>();

/**
 * Holds every registered object regardless of flags; it drives dimension notifications and debug
 * drawing.
 */
private ArrayList<GameObject> _objects = new ArrayList<GameObject>();
private ArrayList<GameObject> _updateNone = new ArrayList<GameObject>();
private ArrayList<GameObject> _updateStatic = new ArrayList<GameObject>();
private ArrayList<GameObject> _updateDynamic = new ArrayList<GameObject>();
private ArrayList<GameObject> _colAtt = new ArrayList<GameObject>();
private ArrayList<GameObject> _colRcv = new ArrayList<GameObject>();

/**
 * Set while any list is being walked; addObject and removeObject then queue into _newObjects and
 * _deadObjects instead of changing lists mid-iteration.
 */
private boolean _isIteratingObjects = false;
private LinkedList<GameObject> _newObjects = new LinkedList<GameObject>();
private LinkedList<GameObject> _deadObjects = new LinkedList<GameObject>();

private LandFxLayer _fxLayer;

private ArrayList<IPostFx> _pfx = new ArrayList<IPostFx>();
private PlayerBase _base;

public LandFxLayer getFxLayer()
{
  return _fxLayer;
}

/**
 * Releases the layer's renderer and drops the reference; the layer object itself stays in the
 * world's lists.
 */
public void release()
{
  if (_fxLayer != null)
    _fxLayer.release();
  _fxLayer = null;
}
  
public void createBase(String baseName)throws Exception
{
  BaseData base = (BaseData)GameData.getData(baseName, GameData.T_BASE);
  _base = new PlayerBase(this, base);
  _base.createBuildings();
}

/**
 * Counts only the three update lists, so an object without any of those bits is not counted even
 * though it is in _objects.
 */
public int countObjects()
{
  return _updateNone.size() + _updateStatic.size() + _updateDynamic.size();
}

/**
 * Rebuilds the field, spawn and moving rects on the first call and whenever the check below sees a
 * change, and notifies every object on every call.
 */
public void dimesionsChanged()
{
  if (_gameField == null || _gameField.left != BitmapList.g_screenSize.x ||
      _gameField.top != BitmapList.g_screenSize.y )
  {
    _gameField = new Rect(0, 0, BitmapList.g_screenSize.x, BitmapList.g_screenSize.y);
    //now apply safe area
    _spawnRect = new Rect(_gameField);
    _spawnRect.left += PlayerBase.BASE_BORDER * BitmapList.g_resScale.x;
    // The compound assignment truncates to int: with a Y scale of 1.33 the 80-pixel top margin
    // gives top = 106.
    _spawnRect.top += SPAWN_SAFE_AREA_TOP * BitmapList.g_resScale.y;
    _spawnRect.bottom -= SPAWN_SAFE_AREA_BOTTOM * BitmapList.g_resScale.y;
    
    _movingRect = new Rect(_gameField);
    _movingRect.left += PlayerBase.BASE_BORDER * BitmapList.g_resScale.x;
    // Unlike the spawn rect, the moving rect extends past the right screen edge by the scaled X
    // margin.
    _movingRect.right += MOVE_SAFE_AREA_X * BitmapList.g_resScale.x;
    _movingRect.top += MOVE_SAFE_AREA_Y * BitmapList.g_resScale.y;
    _movingRect.bottom -= MOVE_SAFE_AREA_Y * BitmapList.g_resScale.y;
    
    Log.i("GameWorld", "gameRect=(" + BitmapList.g_screenSize.x + ", " + BitmapList.g_screenSize.y + ")");
  }
  
  //notify objects
  for (GameObject obj : _objects)
  {
    obj.dimesionsChanged();
  }
}

public void iterateByObjects(int mode, IObjectVisitor visitor)
{
  //mark as iterating
  boolean wasIterating = _isIteratingObjects;
  // The previous flag is restored at the end, so a visit nested inside update or draw leaves the
  // flag set for the outer loop.
  _isIteratingObjects = true;
  
  // Lists are walked in the order receivers, attackers, dynamic, static, then none. An object
  // registered in several selected lists is visited once per list, and dead objects are skipped.
  if ((mode & UPDATE_COL_RECIEVER) == UPDATE_COL_RECIEVER)
  {
    for (GameObject obj : _colRcv)
    {
      if (obj.isDead())
        continue;
      if (!visitor.process(obj))
        break;
    }
  }
  
  if ((mode & UPDATE_COL_ATTACKER) == UPDATE_COL_ATTACKER)
  {
    for (GameObject obj : _colAtt)
    {
      if (obj.isDead())
        continue;
      if (!visitor.process(obj))
        break;
    }
  }
  
  if ((mode & UPDATE_DYNAMIC) == UPDATE_DYNAMIC)
  {
    for (GameObject obj : _updateDynamic)
    {
      if (obj.isDead())
        continue;
      if (!visitor.process(obj))
        break;
    }
  }
  
  if ((mode & UPDATE_STATIC) == UPDATE_STATIC)
  {
    for (GameObject obj : _updateStatic)
    {
      if (obj.isDead())
        continue;
      if (!visitor.process(obj))
        break;
    }
  }
  
  if ((mode & UPDATE_NONE) == UPDATE_NONE)
  {
    for (GameObject obj : _updateNone)
    {
      if (obj.isDead())
        continue;
      if (!visitor.process(obj))
        break;
    }
  }

  _isIteratingObjects = wasIterating;
}

public Rect getGameRect()
{
  return _gameField;
}

public Rect getSpawnRect()
{
  return _spawnRect;
}

public Rect getMovingRect()
{
  return _movingRect;
}

public PlayerBase getBase()
{
  return _base;
}

/**
 * Adds to or removes from each render list whose bit is set in the object's current flags, so
 * removal matches the lists used at insertion only while the flags are unchanged.
 */
private void _addToRender(GameObject obj, boolean isAdd)
{
  int renderFlags = obj.getRenderFlags();
  if (renderFlags == RENDER_NONE)
    return ;
  
  if ((renderFlags & RENDER_BACKGROUND) == RENDER_BACKGROUND)
  {
    if (isAdd)
      _addRender(_renderBack, obj);
    else
      _renderBack.remove(obj);
  } 
  
  if ((renderFlags & RENDER_SHADOW) == RENDER_SHADOW)
  {
    if (isAdd)
      _addRender(_renderShadow, obj);
    else
      _renderShadow.remove(obj);
  }

  if ((renderFlags & RENDER_ENEMY_LAND) == RENDER_ENEMY_LAND)
  {
    if (isAdd)
    {
      Log.d("enemy pos", "new enemy!");
      _addRender(_renderEnemyLand, obj);
    }  
    else
      _renderEnemyLand.remove(obj);
  }  
  
  if ((renderFlags & RENDER_ENEMY_AIR) == RENDER_ENEMY_AIR)
  {
    if (isAdd)
      _addRender(_renderEnemyAir, obj);
    else
      _renderEnemyAir.remove(obj);
  }  
  
  if ((renderFlags & RENDER_PLAYER) == RENDER_PLAYER)
  {
    if (isAdd)
      _addRender(_renderPlayer, obj);
    else
      _renderPlayer.remove(obj);
  }  
  
  if ((renderFlags & RENDER_BULLETS) == RENDER_BULLETS)
  {
    if (isAdd)
      _addRender(_renderBullets, obj);
    else
      _renderBullets.remove(obj);
  }
  
  if ((renderFlags & RENDER_UI) == RENDER_UI)
  {
    if (isAdd)
      _addRender(_renderUI, obj);
    else
      _renderUI.remove(obj);
  }
}

/**
 * Inserts before the first entry with a strictly greater Y, so equal Y values keep arrival order:
 * with Ys 10, 20, 30, a new 20 lands at index 2, before the 30. The order is fixed at insertion
 * and this class never re-sorts when objects move.
 */
private void _addRender(ArrayList<GameObject> array, GameObject newobj)
{
  boolean added = false;
  Log.d("enemy pos", "\tposY : " + newobj.getY());
  for (int i = 0; i < array.size(); i++)
  {
    GameObject obj = array.get(i);
    Log.d("enemy pos", "\tlist posY : " + obj.getY());
    if (obj.getY() > newobj.getY())
    {
      array.add(i, newobj);
      Log.d("enemy pos", "\tinserted!");
      added = true;
      break;
    }
  }
  if (!added)
  { 
    Log.d("enemy pos", "\tlast");
    array.add(newobj);
  }
}

/**
 * Places the object in at most one update list, plus any collision lists, and always in _objects.
 */
private void _addToUpdate(GameObject obj, boolean isAdd)
{
  int updateFlags = obj.getUpdateFlags();
  if ((updateFlags & UPDATE_DYNAMIC) == UPDATE_DYNAMIC)
  {
    if (isAdd)
      _updateDynamic.add(obj);
    else
      _updateDynamic.remove(obj);
  }  
  else if ((updateFlags & UPDATE_STATIC) == UPDATE_STATIC)
  {
    if (isAdd)
      _updateStatic.add(obj);
    else
      _updateStatic.remove(obj);
  }  
  else if ((updateFlags & UPDATE_NONE) == UPDATE_NONE)
  {
    if (isAdd)
      _updateNone.add(obj);
    else
      _updateNone.remove(obj);
  }

  if ((updateFlags & UPDATE_COL_ATTACKER) == UPDATE_COL_ATTACKER)
  {
    if (isAdd)
      _colAtt.add(obj);
    else
      _colAtt.remove(obj);
  }
  
  if ((updateFlags & UPDATE_COL_RECIEVER) == UPDATE_COL_RECIEVER)
  {
    if (isAdd)
      _colRcv.add(obj);
    else
      _colRcv.remove(obj);
  }  
  
  //keep the list of all objects in sync
  if (isAdd)
    _objects.add(obj);
  else
    _objects.remove(obj);
}

public void addObject(GameObject obj)
{
  if (obj == null)
    return ;
  // The world is assigned immediately, even when registration is deferred.
  obj.setWorld(this);
  // Queued objects are registered when update() flushes the queue, so they are first updated and
  // collided on the following frame; anything added during draw waits for the next update.
  if (_isIteratingObjects)
  {
    _newObjects.add(obj);
  }
  else
  {
    _addToRender(obj, true);
    _addToUpdate(obj, true);
  }
}

public void killObject(GameObject obj)
{
  if (obj == null || obj.isDead())
    return ;
  // onKill runs before removal while getWorld() is still set, which lets a dying object such as
  // LandMine add its explosion.
  obj.onKill();
  removeObject(obj);
}

public void removeObject(GameObject obj)
{
  if (obj == null || obj.getWorld() == null)
    return ;
  // Clearing the world first makes a repeated call return early, so an object is queued for
  // removal at most once.
  obj.setWorld(null);
  if (_isIteratingObjects)
  {
    // A deferred removal hides the object at once, but it stays in every list until update()
    // flushes _deadObjects.
    obj.setVisible(false);
    _deadObjects.add(obj);
  }
  else
  {    
    _addToRender(obj, false);
    _addToUpdate(obj, false);
  }
}

public void addPostFx(IPostFx pfx)
{
  _pfx.add(pfx);
}

/**
 * Objects move before collisions are tested, queues are flushed only after all loops end, and
 * previous positions are recorded last, so the next frame's swept test spans exactly one frame of
 * motion.
 */
public void update(float dt)
{
  _isIteratingObjects = true;
  
  if (_base != null)
    _base.update(dt);
  
  //pfx update
  {
    Iterator<IPostFx> iter = _pfx.iterator();
    while (iter.hasNext())
    {
      IPostFx pfx = iter.next();
      if (!pfx.isFinished())
        pfx.update(dt);
      // Checked again after updating, so an effect that finishes during this step is dropped at
      // once.
      if (pfx.isFinished())
        iter.remove();
    }
  }
  
  //update
  for (GameObject obj : _updateStatic)
  {
    if (obj.isDead())
      continue;
    obj.update(dt);
  }
  
  for (GameObject obj : _updateDynamic)
  {
    if (obj.isDead())
      continue;
    obj.update(dt);
  }

  //collision
  for (GameObject attacker : _colAtt)
  {
    // Every enabled attacker is tested against every enabled receiver it accepts, so cost grows
    // with attackers times receivers.
    if (!attacker.isCollisionEnabled())
      continue;
    for (GameObject reciever : _colRcv)
    {
      if (attacker == reciever)
        continue;
      if (!reciever.isCollisionEnabled() || !attacker.canCollideWith(reciever))
        continue;
      if (_processCollision(attacker, reciever))
      {
        attacker.onCollision(reciever);
        reciever.onCollision(attacker);
        // A killed attacker stops testing further receivers, but the remaining attackers still
        // run.
        if (attacker.isDead())
          break;
      }
    }
  }

  _isIteratingObjects = false;

  //add new objects
  while (!_newObjects.isEmpty())
  {
    // addObject now registers directly because the iteration flag was cleared above.
    GameObject newObj = _newObjects.removeFirst();
    addObject(newObj);
  }
  
  //remove dead
  while (!_deadObjects.isEmpty())
  {
    GameObject deadObj = _deadObjects.removeFirst();
    _addToRender(deadObj, false);
    _addToUpdate(deadObj, false);
  }

  //clear update
  for (GameObject att : _colAtt)
  {
    // Only collision objects record a previous position; an object in both lists gets this call
    // twice.
    att.updatePrevPosition();
  }
  for (GameObject rcv : _colRcv)
  {
    rcv.updatePrevPosition();
  }
}

public void draw(Canvas canvas)
{
  // Marks iteration so additions made during drawing are queued; that queue is emptied only by the
  // next update().
  _isIteratingObjects = true;
  
  for (IPostFx fx : _pfx)
  {
    if (!fx.isFinished())
      fx.beforeRender(canvas);
  }
  
  for (GameObject obj : _renderBack)
  {
    obj.draw(canvas, RENDER_BACKGROUND);
  }
  
  for (GameObject obj : _renderShadow)
  {
    obj.draw(canvas, RENDER_SHADOW);
  }

  for (GameObject obj : _renderEnemyLand)
  {
    obj.draw(canvas, RENDER_ENEMY_LAND);
  }
  
  // Player objects are drawn between land and air enemies, so air enemies appear above them;
  // bullets and UI follow.
  for (GameObject obj : _renderPlayer)
  {
    obj.draw(canvas, RENDER_PLAYER);
  }
  
  for (GameObject obj : _renderEnemyAir)
  {
    obj.draw(canvas, RENDER_ENEMY_AIR);
  }

  for (GameObject obj : _renderBullets)
  {
    obj.draw(canvas, RENDER_BULLETS);
  }
  
  for (GameObject obj : _renderUI)
  {
    obj.draw(canvas, RENDER_UI);
  }

  if (g_showBounds)
  {
    if (g_showBounds)
    {
      canvas.drawRect(_spawnRect, Globals.render.blueLine);
      canvas.drawRect(_movingRect, Globals.render.greenLine);
    }
    for (GameObject obj : _objects )
    {
      if (!obj.isVisible())
        continue;
      obj.debugDraw(canvas);
    }
  }
  
  // Post effects wrap the whole frame: beforeRender runs before the background, afterRender after
  // the UI and debug output.
  for (IPostFx fx : _pfx)
  {
    if (!fx.isFinished())
      fx.afterRender(canvas);
  }
  
  _isIteratingObjects = false;
}

/**
 * Swept test: the attacker's path from its previous to its current position is checked against the
 * receiver's previous and current boxes and against the paths of the box's four corners, which
 * catches crossings that happen between frames.
 */
private boolean _processCollision(GameObject att, GameObject rev)
{
  PointF aP1 = att.getPrevPosition();
  PointF aP2 = att.getPosition();
  PointF rP1 = rev.getPrevPosition();
  PointF rP2 = rev.getPosition();
  
  RectF rBox1 = rev.getBBoxPrev();
  RectF rBox2 = rev.getBBox();
  if (BBox2.collisionSegmentBox(aP1, aP2, rBox1))
    return true;
  if (BBox2.collisionSegmentBox(aP1, aP2, rBox2))
    return true;
  if (BBox2.collisionSegmentSegment(aP1, aP2, 
        rBox1.left, rBox1.top, rBox2.left, rBox2.top) )
    return true;
  if (BBox2.collisionSegmentSegment(aP1, aP2, 
        rBox1.right, rBox1.top, rBox2.right, rBox2.top) )
    return true;
  if (BBox2.collisionSegmentSegment(aP1, aP2, 
        rBox1.right, rBox1.bottom, rBox2.right, rBox2.bottom) )
    return true;
  if (BBox2.collisionSegmentSegment(aP1, aP2, 
        rBox1.left, rBox1.bottom, rBox2.left, rBox2.bottom) )
    return true;
  
  // With a positive attacker radius, circles are also compared at each of the four pairings of
  // previous and current centres; a zero radius leaves only the segment tests.
  float aRad = att.getColAttackerRadius(); 
  if (aRad > 0)
  {
    float rRad = rev.getColReceiverRadius();
    if (BBox2.collisionCircleCircle(aP1, aRad, rP1, rRad))
      return true;
    if (BBox2.collisionCircleCircle(aP1, aRad, rP2, rRad))
      return true;
    if (BBox2.collisionCircleCircle(aP2, aRad, rP1, rRad))
      return true;
    if (BBox2.collisionCircleCircle(aP2, aRad, rP2, rRad))
      return true;
  }
  
  return false;
}

/**
 * Reads the current profile's mine upgrade level; at level zero or below nothing is placed.
 */
public void placeMines()throws Exception
{
  Profile profile = Globals.profiles.getCurrent();
  int mineLevel = profile.getUpgradeLevel("upg_land_mines");
  if (mineLevel <= 0)
    return ;
  
  String mineName = "mine_field";
  MineFieldData mineData = (MineFieldData)GameData.getData(mineName, GameData.T_BASE);
  UpgradableData mineInfo = profile.getUpgradedData(mineData);
  
  // Mines go on a 10 by 5 grid of 50 cells.
  final int MINE_MAX_X = 10;
  final int MINE_MAX_Y = 5;
  
  //pick unique random grid cells
  ArrayList<Point> minePositions = new ArrayList<Point>();
  minePositions.ensureCapacity(mineInfo.count);
  // Draws random cells and retries on duplicates until count distinct cells are chosen; the retry
  // loop can only finish while count is at most 50.
  for (int i = 0; i < mineInfo.count; i++)
  {
    while (true)
    {
      //generate
      int px = Globals.randomInt(0, MINE_MAX_X - 1);
      int py = Globals.randomInt(0, MINE_MAX_Y - 1);
      //check unique
      boolean found = false;
      for (Point pt : minePositions)
      {
        if (pt.x == px && pt.y == py)
        {
          found = true;
          break;
        }
      }
      //add
      if (!found)
      {
        minePositions.add(new Point(px, py));
        break;
      }
    }
  }
  
  Rect offsetRect = new Rect();
  offsetRect.set(_spawnRect);
  // Uses the spawn rect's left, top and bottom but the game field's right edge, then insets all
  // four sides by a scaled 20 pixels.
  offsetRect.right = _gameField.right;
  offsetRect.left += 20 * BitmapList.g_resScale.x;
  offsetRect.top += 20 * BitmapList.g_resScale.y;
  offsetRect.right -= 20 * BitmapList.g_resScale.x;
  offsetRect.bottom -= 20 * BitmapList.g_resScale.y;
  
  //spawn mines
  int stepX = offsetRect.width() / MINE_MAX_X;
  // Mines sit at cell top-left corners: with an 800-pixel wide rect, stepX is 80 and column 3
  // lands at left + 240, while column 9 at left + 720 leaves the last cell's width unused.
  int stepY = offsetRect.height() / MINE_MAX_Y;
  for (Point pt : minePositions)
  {
    LandMine newMine = new LandMine(mineData, mineInfo.damage);
    newMine.setPosition(pt.x * stepX + offsetRect.left, pt.y * stepY + offsetRect.top, true);
    addObject(newMine);
  }
}

/**
 * Registers the layer as an ordinary world object so it is drawn in the background pass, and keeps
 * a direct reference for getFxLayer and release.
 */
public void createFxLayer(DrawableId bg)
{
  _fxLayer = new LandFxLayer(bg);
  addObject(_fxLayer);
}
}
