/*
 * Computes, for sample points along a two-point flight line, the highest altitude at which every
 * given drone's fall circle still stays inside the fall-tolerance polygon. The constructor
 * converts the polygon's outer ring to local XY around its first vertex. compute converts the line
 * the same way, builds a box reaching 1.0 on each side of the line, and runs one breadth-first
 * octree search per drone from height 0 to rootHeight. evaluateNode classifies each box by polygon
 * containment and by whether fall circles at its corners stay inside, keeping valid boxes and
 * splitting uncertain ones up to maxDepth. Each sample point then takes, per drone, the highest
 * valid box top that covers it, and the lowest of those across drones.
 */
package com.ralrofen.drone_highway.algo.calculator;

import com.ralrofen.drone_highway.algo.model.DespersionNode;
import com.ralrofen.drone_highway.algo.model.Drone;
import com.ralrofen.drone_highway.algo.model.DroneBullet;
import com.ralrofen.drone_highway.algo.model.DroneParachute;
import com.ralrofen.drone_highway.algo.model.FallToleranceRange;
import com.ralrofen.drone_highway.algo.util.GeographyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * 空間列挙法（Space Enumeration Method, SEM）による落下許容高度計算クラス。
 * <p>
 * 本クラスは、
 * FallToleranceRange（墜落許容範囲）で与えられた多角形内に対して、
 * DespersionNode（分散防止飛行生成経路）に基づき、
 * 
 * 複数のDroneの墜落特性を統合し、
 * 各地点ごとに落下許容高度を計算する。
 * </p>
 *
 * 処理の概略：
 * 1. 空間を八分木（Octree）で分割し、
 *    有効領域を特定。
 * 2. 各Droneの墜落円を有効領域内に確保できるかを判定。
 * 3. DespersionNode線を一定間隔で分割し、
 *    各ポイントで統合された最小最大高度を算出。
 */
public class SpaceEnumerationCalculator extends FlightGeographyCalculator {

	/** 
     * 八分木の開始高度（ルートノードのZ上限、e.g. 150.0）
     */
	private final double rootHeight;

	/** 分割階層の最大深さ */
	private final int maxDepth;

	/**
     * XY平面での墜落許容領域(FallToleranceRange)の頂点群
     * (GeographyUtilsの座標系で事前変換済み)
     */
	private final List<GeographyUtils.Point2D> polygonPointsXY;

	/** FallToleranceRange の先頭座標を局所座標変換の原点とする */
	private final double originLon;

	/** FallToleranceRange の先頭座標を局所座標変換の原点とする */
	private final double originLat;

	/**
	 * コンストラクタ（rootHeight = 150.0, maxDepth = 6）
	 * 
	 * @param fallToleranceRange 墜落許容範囲
	 */
	public SpaceEnumerationCalculator(FallToleranceRange fallToleranceRange) {
        super(fallToleranceRange);

        // coordinates(多重配列)から外殻リングを取得
        List<List<List<BigDecimal>>> coords = fallToleranceRange.getCoordinates();
        // Rejects an empty coordinate list and an outer ring with fewer than 4 entries. That count
        // includes entries later skipped for having fewer than 2 values, and the first entry must
        // hold at least 2 values or reading the origin throws.
        if (coords.isEmpty()) {
            throw new IllegalArgumentException("No polygon coords found");
        }
        List<List<BigDecimal>> outerRing = coords.get(0);
        if (outerRing.size() < 4) {
            throw new IllegalArgumentException("FallToleranceRange.coordinates must contain at least 4 points.");
        }
        // The first ring entry becomes the origin of the local frame. compute converts its line
        // with the same origin and toLonLat converts back with it, so both stay fixed for the life
        // of the object.
        originLon = outerRing.get(0).get(0).doubleValue();
        originLat = outerRing.get(0).get(1).doubleValue();

        polygonPointsXY = new ArrayList<>();
        // Vertices are kept in ring order because the containment and edge tests walk consecutive
        // pairs and close the loop from the last vertex back to the first.
        for (List<BigDecimal> ll : outerRing) {
            if (ll.size() < 2) continue;
            double lon = ll.get(0).doubleValue();
            double lat = ll.get(1).doubleValue();

            double x = GeographyUtils.toLocalX(originLon, originLat, lon);
            double y = GeographyUtils.toLocalY(originLon, originLat, lat);
            polygonPointsXY.add(new GeographyUtils.Point2D(x, y));
        }

        // Fixed defaults need no positivity check, unlike the values passed to the other
        // constructor.
        this.rootHeight = 150.0;
        this.maxDepth = 6;
    }

	/**
	 * コンストラクタ
	 * 
	 * 
	 * @param fallToleranceRange 墜落許容範囲
	 * @param rootHeight 最大の空間の高さ
	 * @param maxDepth 最大の分割回数
	 */
	public SpaceEnumerationCalculator(FallToleranceRange fallToleranceRange, double rootHeight, int maxDepth) {
        super(fallToleranceRange);

        // Both must be positive: rootHeight is the top of the root box and maxDepth bounds how
        // many times it may be halved.
        if (maxDepth <= 0) {
            throw new IllegalArgumentException("maxDepth must be >0");
        }
        if (rootHeight <= 0) {
            throw new IllegalArgumentException("rootHeight must be >0");
        }

        // coordinates(多重配列)から外殻リングを取得
        List<List<List<BigDecimal>>> coords = fallToleranceRange.getCoordinates();
        if (coords.isEmpty()) {
            throw new IllegalArgumentException("No polygon coords found");
        }
        // Same ring handling as the default constructor, so both constructors produce the same
        // local frame for the same range.
        List<List<BigDecimal>> outerRing = coords.get(0);
        if (outerRing.size() < 4) {
            throw new IllegalArgumentException("FallToleranceRange.coordinates must contain at least 4 points.");
        }
        originLon = outerRing.get(0).get(0).doubleValue();
        originLat = outerRing.get(0).get(1).doubleValue();

        polygonPointsXY = new ArrayList<>();
        for (List<BigDecimal> ll : outerRing) {
            if (ll.size() < 2) continue;
            double lon = ll.get(0).doubleValue();
            double lat = ll.get(1).doubleValue();

            double x = GeographyUtils.toLocalX(originLon, originLat, lon);
            double y = GeographyUtils.toLocalY(originLon, originLat, lat);
            polygonPointsXY.add(new GeographyUtils.Point2D(x, y));
        }

        this.rootHeight = rootHeight;
        this.maxDepth = maxDepth;
    }

	/**
	 * FlightGeographyCalculatorの抽象メソッドの実装
	 * 
	 * 1. DespersionNodeの始点と終点を局所座標に変換する
	 * 2. 線分の法線方向に両側1.0m広げた範囲を2D-BBOXとする
	 * 3. 2D-BBOXと高さ0～rootHeightの直方体をルートとして、ドローンごとに八分木を探索し、有効なノードを抽出する
	 * 4. 線分をnumDivisions等分した各点について、各ドローンの有効ノードのうちその点を含むものの最大のmaxzを求め、全ドローンでの最小値をその点の高度とする
	 * 5. 各地点の経度・緯度・高度を結果として出力する
	 * 
	 * @param drones              ドローンの種類のリスト
	 * @param despersionNode      分散防止飛行情報
	 * @param numDivisions        DespersionNode（分散防止飛行情報）の線分の分割数
	 * @return 各地点の[経度, 緯度, 高度]のリスト
	 */
	@Override
	public List<List<BigDecimal>> compute(List<Drone> drones, DespersionNode despersionNode, int numDivisions) {
		if (drones == null || drones.isEmpty()) {
			throw new IllegalArgumentException("drones is empty");
		}

		// Every drone must be one of the two supported kinds because computeSgrb only has fall
		// formulas for these. Checking up front stops the call before any search starts.
		for (Drone d : drones) {
			if (!(d instanceof DroneBullet) && !(d instanceof DroneParachute)) {
				throw new IllegalArgumentException("Element of drones must be instance of DroneBullet or DroneParachute");
			}
		}

		// The line must be exactly two [lon, lat] pairs, a start and an end.
		List<List<BigDecimal>> lineCoords = despersionNode.getCoordinates();

		// 2×2であるかチェック
		if (null == lineCoords || lineCoords.size() != 2 || lineCoords.get(0).size() != 2
				|| lineCoords.get(1).size() != 2) {
			throw new IllegalArgumentException("Size of DespersionNode.coordinates must be 2x2");
		}

		// 分割数は１以上
		if (numDivisions <= 0) {
			throw new IllegalArgumentException("numDevisions must be positive integer");
		}

		double lon1 = lineCoords.get(0).get(0).doubleValue();
		double lat1 = lineCoords.get(0).get(1).doubleValue();
		double lon2 = lineCoords.get(1).get(0).doubleValue();
		double lat2 = lineCoords.get(1).get(1).doubleValue();

		// 局所座標変換
		double x1 = GeographyUtils.toLocalX(originLon, originLat, lon1);
		double y1 = GeographyUtils.toLocalY(originLon, originLat, lat1);
		double x2 = GeographyUtils.toLocalX(originLon, originLat, lon2);
		double y2 = GeographyUtils.toLocalY(originLon, originLat, lat2);

		double dx = x2 - x1;
        double dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length < 1e-9) {
            throw new IllegalArgumentException("DespersionNode line is too short or identical points");
        }

        // (nx, ny) is the unit normal, the line direction turned 90 degrees left. Shifting both
        // endpoints by plus and minus offset along it gives the corners of a strip 2.0 wide.
        // Example: from (0,0) to (10,0), dx=10 and dy=0, so the normal is (0,1) and the corners
        // are (0,±1) and (10,±1).
        double nx = -dy / length;
        double ny = dx / length;
        double offset = 1.0;
        double x1p = x1 + nx * offset;
        double y1p = y1 + ny * offset;
        double x1m = x1 - nx * offset;
        double y1m = y1 - ny * offset;
        double x2p = x2 + nx * offset;
        double y2p = y2 + ny * offset;
        double x2m = x2 - nx * offset;
        double y2m = y2 - ny * offset;

        // The axis-aligned box around those four corners is the XY footprint of each drone's root
        // box; in the example it is x 0..10, y -1..1. For a diagonal line this box is wider than
        // the strip.
        double minx = Math.min(Math.min(x1p, x1m), Math.min(x2p, x2m));
        double maxx = Math.max(Math.max(x1p, x1m), Math.max(x2p, x2m));
        double miny = Math.min(Math.min(y1p, y1m), Math.min(y2p, y2m));
        double maxy = Math.max(Math.max(y1p, y1m), Math.max(y2p, y2m));

        Bbox2D lineBbox = new Bbox2D(minx, miny, maxx, maxy);

        // 各ドローンについて空間(八分木)を探索
        List<List<BoxNode>> allValidNodes = new ArrayList<>();
        // Each drone gets its own search over the same root box, because the fall radius, and so
        // the set of valid boxes, depends on the drone.
        for (Drone drone : drones) {
            List<BoxNode> valid = runBfsOctree(lineBbox, drone);
            allValidNodes.add(valid);
        }
        // 母線上numDivisions分割点について高度を計算し落下許容高度として設定する

        List<List<BigDecimal>> result = new ArrayList<>();

        // i runs from 0 to numDivisions inclusive, so numDivisions+1 points are produced,
        // including both endpoints; numDivisions=4 gives t = 0, 0.25, 0.5, 0.75, 1.
        for (int i = 0; i <= numDivisions; i++) {
            double t = (double) i / numDivisions;
            double sx = x1 + t * (x2 - x1);
            double sy = y1 + t * (y2 - y1);
            
            // Each point takes the lowest of the drones' heights so that the result holds for all
            // of them. Example: if one drone's valid boxes over the point reach 75.0 and another's
            // reach 37.5, the point gets 37.5. A drone with no covering box contributes 0 and
            // pulls the point down to 0.
            double minZ = Double.MAX_VALUE;

            for (List<BoxNode> validNodes : allValidNodes) {
            	// 点(x,y)について、八分木で有効とみなされたノードのうち、その点を含むものの最大のmaxzを返す
                double zMax = findMaxZ(validNodes, sx, sy);
                if (zMax < minZ) {
                    minZ = zMax;
                }
            }
            
       
            // 見つからない、または負の場合は 0.0
            if (minZ == Double.MAX_VALUE || minZ < 0) {
                minZ = 0;
            }

            // The sample point goes back to longitude and latitude around the same origin used for
            // the forward conversion.
            double[] lonLat = GeographyUtils.toLonLat(originLon, originLat, sx, sy);
            BigDecimal lonBD = BigDecimal.valueOf(lonLat[0]);
            BigDecimal latBD = BigDecimal.valueOf(lonLat[1]);
            BigDecimal zBD = BigDecimal.valueOf(minZ);

            // Arrays.asList allows set, which applyNonSpecificFlightLimit needs to cap the height.
            result.add(Arrays.asList(lonBD, latBD, zBD));
        }

        // The assembled list is handed to the inherited applyNonSpecificFlightLimit, and its
        // return value is what callers receive.
        return applyNonSpecificFlightLimit(result);
    }

    /**
     * 八分木の最大深度を記録しておくためのフィールド。
     */
    private int lastMaxDepth = 0;

    /**
     * 2D-BBOXを元にoctree(8分木)を構築し、各ノードを evaluateNode() で評価。
     * 有効(valid) ノードを返す。
     * @param bbox 2D-BBOX
     * @param drone ドローン
     * @return 有効(valid) ノードを返す
     */
    private List<BoxNode> runBfsOctree(Bbox2D bbox, Drone drone) {
        List<BoxNode> validNodes = new ArrayList<>();
        // ルートノードのz範囲: [0, rootHeight]
        BoxNode root = new BoxNode(bbox.minx, bbox.miny, 0.0, bbox.maxx, bbox.maxy, rootHeight, 0);

        // A FIFO queue makes the search breadth-first, so all boxes of one depth are evaluated
        // before their children. The root starts at depth 0.
        Deque<BoxNode> queue = new LinkedList<>();
        queue.add(root);

        while (!queue.isEmpty()) {
            BoxNode node = queue.poll();
            // lastMaxDepth is instance state that only grows. It keeps the deepest depth polled
            // across every search and every compute call on this object and is never reset.
            if (node.depth > lastMaxDepth) {
                lastMaxDepth = node.depth;
            }

            String status = evaluateNode(node, drone);
            // contained の場合は valid
            switch (status) {
            case "valid":
                validNodes.add(node);
                break;
            case "subdivide":
                // A box marked subdivide at maxDepth is dropped here, neither kept nor split. With
                // rootHeight 150 and maxDepth 6, the deepest boxes are 150/64 ≈ 2.34 tall.
                if (node.depth < maxDepth) {
                    queue.addAll(node.splitInto8());
                }
                break;
            case "invalid":
            default:
            	// invalid時（無効）
                break;
            }
        }
        // Kept boxes from different depths can sit above one another over the same XY, and
        // findMaxZ relies on this to take the highest.
        return validNodes;
    }

    /**
     * これまでのBFS探索で到達した最大深度。
     * @return 最大深度
     */
    public int getLastMaxDepth() {
        // Returns the value accumulated over all searches on this instance, not only the most
        // recent compute call.
        return lastMaxDepth;
    }

    /**
     * ノードの状態が
     * それぞれ無効、有効、八分木の分割が必要など
     * を state を返す
     * @param node octreeの1つのノード
     * @param drone ドローン
     * @return 無効、有効、八分木の分割が必要などの状態
     */
    private String evaluateNode(BoxNode node, Drone drone) {
        // 3Dの 8コーナーのXYで多角形内か確認
        List<Point3D> corners = node.getCorners3D();

        // Only x and y matter for the polygon test. The eight corners share four distinct XY
        // positions, so each position is tested twice.
        boolean allInside = true;
        boolean anyInside = false;
        for (Point3D c : corners) {
            boolean inside = polygonContainsPoint(c.x, c.y);
            allInside = allInside && inside;
            anyInside = anyInside || inside;
        }

        // どのコーナーも有効領域内にない
        if (!anyInside) {
            // With no corner inside, the box can still overlap the polygon, for example when a
            // thin polygon crosses its middle. A cheap bounding-box test and then an exact edge
            // and vertex test rule out real misses before the box is split.
            Bbox2D nodeBox = new Bbox2D(node.minx, node.miny, node.maxx, node.maxy);
            Bbox2D polyBox = calcPolygonBounds(polygonPointsXY);
            if (!bboxIntersect(nodeBox, polyBox)) {
                // 有効領域と当たり判定無
            	return "invalid";
            }
            if (completelyOutsidePolygon(node)) {
                // まったく外
            	return "invalid";
            }
            // 8分割(maxDepth)できる → 8分割する
            if (node.depth < maxDepth) {
                return "subdivide";
            } else {
                // 無効
            	return "invalid";
            }
        }

        // 有効領域に一部のコーナーのみ含まれる → 8分割
        if (!allInside) {
        	// 有効領域と境界線上のみ当たり判定有
            return "subdivide";
        }

        // 全部 inside
        // なのに辺が交差
        if (checkNodeEdgesPartialIntersect(node)) {
        	// 有効領域と境界線上のみ当たり判定有
            return "subdivide";
        }

        // 墜落シュミレーション
        // 各コーナーで 落下円が Fallable 範囲内か
        boolean allOk = true;
        // Reaching here means every corner and every bottom edge is inside the polygon. A box that
        // is only partly inside is returned as subdivide even at maxDepth, and runBfsOctree then
        // discards it.
        boolean anyOk = false;
        for (Point3D c : corners) {
            // The fall radius grows with corner z, so the top corners are the hardest to satisfy.
            // A box is valid only when even its top corners pass, and mixed results split the box
            // to locate the limiting height more finely.
            boolean ok = checkFallCircleInside(c, drone);
            allOk = allOk && ok;
            anyOk = anyOk || ok;
        }
        if (allOk) {
        	// 全コーナーで墜落可能範囲が許容範囲に含まれている
            return "valid";
        } else {
            if (!anyOk) {
            	// どのコーナーでも墜落可能範囲が許容範囲に含まれていない
                return "invalid";
            }
            // 一部のみ Fallable → 8分割
            if (node.depth < maxDepth) {
            	// 一部のコーナーのみ墜落可能範囲が許容範囲に含まれている
                return "subdivide";
            } else {
                // At maxDepth a box with mixed corner results is treated as invalid, so only boxes
                // in which every corner passes are kept.
                return "invalid";
            }
        }
    }

    /**
     * 立方体ノード 底面(Z=min) の4辺のうち、
     * 有効領域に完全には含まれない辺があるかをチェック
     */
    private boolean checkNodeEdgesPartialIntersect(BoxNode node) {
        // Only the bottom face is built because every face of the box shares the same XY outline,
        // and this edge test is 2D.
        Point3D c1 = new Point3D(node.minx, node.miny, node.minz);
        Point3D c2 = new Point3D(node.minx, node.maxy, node.minz);
        Point3D c3 = new Point3D(node.maxx, node.maxy, node.minz);
        Point3D c4 = new Point3D(node.maxx, node.miny, node.minz);

        // 4辺を作る
        GeographyUtils.Line2D[] edges = {
            new GeographyUtils.Line2D(c1.x, c1.y, c2.x, c2.y),
            new GeographyUtils.Line2D(c2.x, c2.y, c3.x, c3.y),
            new GeographyUtils.Line2D(c3.x, c3.y, c4.x, c4.y),
            new GeographyUtils.Line2D(c4.x, c4.y, c1.x, c1.y)
        };

        // Any edge that GeographyUtils.lineCompletelyInsidePolygon does not report as fully inside
        // makes the box count as crossing the boundary, even though all its corners are inside, as
        // with a concave notch passing between corners.
        for (GeographyUtils.Line2D edge : edges) {
            // 線が polygonPointsXY に「完全包含」されているかどうか
            if (!GeographyUtils.lineCompletelyInsidePolygon(edge, polygonPointsXY)) {
                return true; // 1辺でもはみ出す -> 交差扱い
            }
        }
        return false;
    }

    /**
     * 落下円が Fallable 範囲に完全に入るか (円が多角形に内包されるか)
     */
    private boolean checkFallCircleInside(Point3D corner, Drone drone) {
        // The radius r is sCv plus the drone-specific sGrb at the corner's safety height hCv, so r
        // grows with corner z through hCv.
        double hCv = computeHcv(drone, corner.z);
        double sCv = calcScv(drone);
        double sGrb = computeSgrb(drone, hCv);
        double r = sCv + sGrb;
        // A radius near zero reduces the test to the corner point itself.
        if (r < 1e-9) {
            return polygonContainsPoint(corner.x, corner.y);
        }
        // 12 分割で円周チェック
        final int SEG = 12;
        // Twelve points spaced 30 degrees apart on the circle are tested. The circle counts as
        // inside only if all twelve pass, and the first failing point returns false.
        for (int i = 0; i < SEG; i++) {
            double th = (2.0 * Math.PI * i) / SEG;
            double xx = corner.x + r * Math.cos(th);
            double yy = corner.y + r * Math.sin(th);
            if (!polygonContainsPoint(xx, yy)) {
                return false;
            }
        }
        return true;
    }

    /**
     * BBOX 交差判定
     */
    private boolean bboxIntersect(Bbox2D box1, Bbox2D box2) {
        // The comparisons are strict, so boxes that only touch count as intersecting. Example: x
        // ranges 0..5 and 5..8 meet at x=5 and pass.
        if (box1.maxx < box2.minx || box1.minx > box2.maxx) return false;
        if (box1.maxy < box2.miny || box1.miny > box2.maxy) return false;
        return true;
    }

    /**
     * ノード x-y 矩形 が Fallable 多角形とまったく重ならないか
     */
    private boolean completelyOutsidePolygon(BoxNode node) {
        // ノードの 4コーナー
        GeographyUtils.Point2D c1 = new GeographyUtils.Point2D(node.minx, node.miny);
        GeographyUtils.Point2D c2 = new GeographyUtils.Point2D(node.minx, node.maxy);
        GeographyUtils.Point2D c3 = new GeographyUtils.Point2D(node.maxx, node.maxy);
        GeographyUtils.Point2D c4 = new GeographyUtils.Point2D(node.maxx, node.miny);

        GeographyUtils.Line2D[] nodeEdges = {
            new GeographyUtils.Line2D(c1.x, c1.y, c2.x, c2.y),
            new GeographyUtils.Line2D(c2.x, c2.y, c3.x, c3.y),
            new GeographyUtils.Line2D(c3.x, c3.y, c4.x, c4.y),
            new GeographyUtils.Line2D(c4.x, c4.y, c1.x, c1.y)
        };

        // 1) 典型的: ノードの4辺とポリゴンの各辺が線分交差していれば「重なる」
        for (int i = 0; i < polygonPointsXY.size(); i++) {
            // Polygon edges run from each vertex to the next, with the modulo closing the last
            // vertex back to the first. Any crossing with one of the node's four sides means the
            // rectangle and the polygon overlap.
            GeographyUtils.Point2D p1 = polygonPointsXY.get(i);
            GeographyUtils.Point2D p2 = polygonPointsXY.get((i + 1) % polygonPointsXY.size());
            GeographyUtils.Line2D polyEdge = new GeographyUtils.Line2D(p1.x, p1.y, p2.x, p2.y);

            for (GeographyUtils.Line2D nodeEdge : nodeEdges) {
                if (GeographyUtils.linesIntersect(nodeEdge, polyEdge)) {
                    // 辺が交差した → 重なる
                    return false;
                }
            }
        }

        // 2) 「ポリゴン点を内包しているか」チェック
        //    例えば、ポリゴンの頂点が node の範囲内 or 上に乗っている場合も「重なり」
        for (GeographyUtils.Point2D poly : polygonPointsXY) {
            // A polygon vertex on or inside the rectangle also means overlap, which covers a
            // polygon lying wholly inside the node with no edge crossing. A node lying inside the
            // polygon cannot reach this method, because the caller only calls it when no node
            // corner is inside.
            if (poly.x >= node.minx && poly.x <= node.maxx &&
                poly.y >= node.miny && poly.y <= node.maxy) {
                return false; // ポリゴンの角がノード内部にある → 重なる
            }
        }

        // 3) どの辺も交差していない かつ ポリゴン点がノード内部に無い → まったく無関係
        return true;
    }

    /**
     * 落下高度とドローンから飛行安全高度(hcv)を算出
     * @param drone ドローン
     * @param z Z座標
     * @return　飛行安全高度(hcv)
     */
    private double computeHcv(Drone drone, double z) {
        // Negative z is clamped to 0, with z=0 taken as the ground. The three added margins come
        // from inherited helpers that take only the drone, so they do not vary with z.
        double hFg = Math.max(0.0, z); // Z=0が地面が前提
        double hBaro = calcAltitudeMeasurmentError(drone);
        double hRz = calcResponseTimeHeight(drone);
        double hCm = calcContingencyManeuversHeight(drone);
        return hFg + hBaro + hRz + hCm;
    }

    /**
     * ドローンの種類に沿った最大到達位置(sGrb) を算出
     * @param drone ドローン
     * @param hCv 飛行安全高度
     * @return 最大到達位置(sGrb)
     */
    private double computeSgrb(Drone drone, double hCv) {
        // Dispatches on the concrete drone type. compute has already rejected other types, so the
        // final throw is not reached through compute.
        if (drone instanceof DroneParachute) {
            return computeSgrbParachute((DroneParachute) drone, hCv);
        } else if (drone instanceof DroneBullet) {
            return computeSgrbBullet((DroneBullet) drone, hCv);
        }
        throw new IllegalArgumentException("drone must be instance of DroneParachute or DroneBullet");
    }

    /**
     * パラシュートドローンの最大到達位置(sGrb) を算出
     * @param d DroneParachute
     * @param hCv 飛行安全高度
     * @return パラシュートドローンの最大到達位置(sGrb)
     */
    private double computeSgrbParachute(DroneParachute d, double hCv) {
        double v0 = d.getMaxFlightSpeed();
        double vz = d.getVerticalSpeed();
        double tOpen = d.getParachuteOpenTime();
        double vWind = d.getMaxWindSpeed();
        // Reach is the distance flown at full speed until the parachute opens plus the wind drift
        // during a descent at vertical speed vz. Example: v0=10, tOpen=2, hCv=50, vz=5, vWind=3
        // gives 20 + 3×10 = 50.
        double v0t = v0 * tOpen;
        double fallTime = hCv / vz;
        double windPart = vWind * fallTime;
        return v0t + windPart;
    }

    /**
     * 弾丸ドローンの最大到達位置(sGrb) を算出
     * @param d DroneBullet
     * @param hCv 飛行安全高度
     * @return 弾丸ドローンの最大到達位置(sGrb)
     */
    private double computeSgrbBullet(DroneBullet d, double hCv) {
        double v0 = d.getMaxFlightSpeed();
        double cd = d.getCharacteristicDimension();
        // Reach is v0 times the free-fall time sqrt(2·hCv/g) plus half the characteristic
        // dimension. val is clamped to 0 so that a negative hCv yields just cd/2 instead of NaN
        // from the square root.
        double val = 2.0 * hCv / GRAVITATIONAL_ACCELERATION;
        if (val < 0.0) val = 0.0;
        return v0 * Math.sqrt(val) + 0.5 * cd;
    }

    /**
     * (x,y) を投影矩形に含むノードの中で最大のZ(maxz)を返す
     * <p>valid と判定された八分木ノードのうち、XY範囲に点(x,y)を含むものの中から、最大 z（maxz）を返す。
     * 見つからない場合は 0.0</p>
     * @param validNodes 有効とみなされた3次元構造体のリスト
     * @param x X座標
     * @param y Y座標
     * @return 有効とみなされた3次元構造体の内、最大のZ
     */
    private double findMaxZ(List<BoxNode> validNodes, double x, double y) {
        // Bounds are inclusive, so a point on a shared face matches the boxes on both sides.
        // Returns 0 when no box covers (x,y). Example: covering boxes with maxz 37.5 and 75 give
        // 75.
        double zMax = 0;
        boolean found = false;
        for (BoxNode node : validNodes) {
            if (x >= node.minx && x <= node.maxx && y >= node.miny && y <= node.maxy) {
                if (!found) {
                    zMax = node.maxz;
                    found = true;
                } else if (node.maxz > zMax) {
                    zMax = node.maxz;
                }
            }
        }
        return zMax;
    }

    /**
     * 任意の座標が polygonPointsXY 範囲内かを判定する
     * レイキャスト
     * @param x x座標
     * @param y y座標
     * @return 範囲内か否か
     */
    private boolean polygonContainsPoint(double x, double y) {
        // Uses the even-odd rule. It counts the polygon edges that GeographyUtils.rayIntersectEdge
        // reports as hit by a ray from (x,y), and an odd count means inside. The index modulo size
        // closes the ring.
        int count = 0;
        for (int i = 0; i < polygonPointsXY.size(); i++) {
            GeographyUtils.Point2D p1 = polygonPointsXY.get(i);
            GeographyUtils.Point2D p2 = polygonPointsXY.get((i + 1) % polygonPointsXY.size());
            if (GeographyUtils.rayIntersectEdge(x, y, p1, p2)) {
                count++;
            }
        }
        return (count % 2 == 1);
    }

    /**
     * ポリゴン全体を包含するような2Dバウンディングボックスを計算
     * <p>ノード評価時に、XY平面の多角形領域を一括包含するための矩形範囲を取得する。</p>
     * @param pts ポリゴンパス
     * @return 2Dバウンディングボックス
     */
    private Bbox2D calcPolygonBounds(List<GeographyUtils.Point2D> pts) {
        // Starts from the extreme doubles so that the first point sets every bound. The box is
        // recomputed on each evaluateNode call that reaches the no-corner-inside branch.
        double minx = Double.MAX_VALUE;
        double miny = Double.MAX_VALUE;
        double maxx = -Double.MAX_VALUE;
        double maxy = -Double.MAX_VALUE;
        for (GeographyUtils.Point2D p : pts) {
            if (p.x < minx) minx = p.x;
            if (p.y < miny) miny = p.y;
            if (p.x > maxx) maxx = p.x;
            if (p.y > maxy) maxy = p.y;
        }
        return new Bbox2D(minx, miny, maxx, maxy);
    }

    /**
     * 3次元構造体の八分木の探索において利用される2次元BBOXのデータクラス<br>
     * 線を元に計算された矩形のxy座標を定義する。
     */
    private static class Bbox2D {
        /** Xの最小値 */
    	double minx;
    	/** Yの最小値 */
        double miny;
        /** Xの最大値 */
        double maxx;
        /** Yの最大値 */
        double maxy;
        Bbox2D(double minx, double miny, double maxx, double maxy) {
            this.minx = minx;
            this.miny = miny;
            this.maxx = maxx;
            this.maxy = maxy;
        }
    }
   
    /**
     * 3次元座標を表すデータクラス
     */
    private static class Point3D {
        /** X座標*/
    	double x;
    	/** Y座標*/
        double y;
        /** Z座標*/
        double z;
        /**
         * En:Constructor
         * Ja:コンストラクタ
         * @param x X座標
         * @param y Y座標
         * @param z Z座標
         * */
        Point3D(double x, double y, double z) {
            this.x=x; this.y=y; this.z=z;
        }
    }

    /**
     *  八分木の1ノードを表す直方体<br>
     *  ちょうど8分割のみ対応とするシンプルな構造
     */
    static class BoxNode {
        /**
         * Bounds of an axis-aligned box, with z inside 0..rootHeight. depth counts the halvings
         * from the root at 0.
         */
        double minx, miny, minz;
        double maxx, maxy, maxz;
        int depth;

        BoxNode(double minx, double miny, double minz,
                double maxx, double maxy, double maxz,
                int depth) {
            this.minx=minx; this.miny=miny; this.minz=minz;
            this.maxx=maxx; this.maxy=maxy; this.maxz=maxz;
            this.depth=depth;
        }

        /**
         * この立方体を8分割する。
         * @return  List<BoxNode>
         */
        List<BoxNode> splitInto8() {
            List<BoxNode> list = new ArrayList<>();
            // The midpoints halve every axis, so each child has half the extent in x, y and z.
            // Example: a root with x 0..10 and z 0..150 gives children with x 0..5 or 5..10 and z
            // 0..75 or 75..150. The child order varies z fastest, then y, then x.
            double mx = 0.5 * (minx + maxx);
            double my = 0.5 * (miny + maxy);
            double mz = 0.5 * (minz + maxz);

            int childDepth = depth+1;

            // (0) x[min..mx], y[min..my], z[min..mz]
            list.add(new BoxNode(minx, miny, minz, mx, my, mz, childDepth));
            // (1) z[mz..maxz]
            list.add(new BoxNode(minx, miny, mz, mx, my, maxz, childDepth));
            // (2) y[my..maxy]
            list.add(new BoxNode(minx, my, minz, mx, maxy, mz, childDepth));
            // (3)
            list.add(new BoxNode(minx, my, mz, mx, maxy, maxz, childDepth));
            // (4) x[mx..maxx], y[min..my]
            list.add(new BoxNode(mx, miny, minz, maxx, my, mz, childDepth));
            // (5)
            list.add(new BoxNode(mx, miny, mz, maxx, my, maxz, childDepth));
            // (6) y[my..maxy]
            list.add(new BoxNode(mx, my, minz, maxx, maxy, mz, childDepth));
            // (7)
            list.add(new BoxNode(mx, my, mz, maxx, maxy, maxz, childDepth));

            return list;
        }

        /**
         * 8コーナー
         * @return  List<Point3D>
         */
        List<Point3D> getCorners3D() {
            // Four bottom corners (minz) come first, then four top corners (maxz). evaluateNode
            // uses z for the fall radius, so both layers are needed.
            List<Point3D> c = new ArrayList<>(8);
            c.add(new Point3D(minx, miny, minz));
            c.add(new Point3D(minx, maxy, minz));
            c.add(new Point3D(maxx, miny, minz));
            c.add(new Point3D(maxx, maxy, minz));
            c.add(new Point3D(minx, miny, maxz));
            c.add(new Point3D(minx, maxy, maxz));
            c.add(new Point3D(maxx, miny, maxz));
            c.add(new Point3D(maxx, maxy, maxz));
            return c;
        }
    }
}
