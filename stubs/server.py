#!/usr/bin/env python3
"""A small working stand-in for the jewellery maker's REST API.

Written for this project from the app's own calls (what each screen sends and parses); the maker's
real server is not available. Standard library only.

Start:   python3 stubs/server.py [--port 8931] [--app-version X]

It listens on 127.0.0.1 (default port 8931) and prints "listening on http://127.0.0.1:PORT/" once
ready, then "OTP <email or contact no> <code>" for each one-time code that it sends. Paths:
  /api/<Name>     the app's calls (dispatch table ROUTES at the end). Input JSON is taken from the
                  `data` header if present and non-empty (UTF-8), else from the body, else from the
                  query string; App_CustomeDesign is multipart (JSON from the header or any text
                  part, plus the first file part). Every answer is the envelope
                  {"ResponseStatus", "ResponseCode": "111"|"222"|"333"|"000", "ResponseData"}.
  /images/...     any GET returns a small PNG of one solid colour chosen from the file name.

What it sells comes from catalog.json next to this file. Users, carts, wishlists, likes, orders,
address books, catalogues, reviews, notifications and design requests live in memory (one lock)
until the process ends. --app-version X makes App_CheckVersion report version X.
"""
import argparse
import hashlib
import itertools
import json
import os
import random
import struct
import sys
import threading
import traceback
import uuid
import zlib
from datetime import datetime, timedelta
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

APP_KEYS = {"YOUR_UNIQUE_APP_KEY", "UNIQUE_APP_KEY_PLACEHOLDER"}
MSG_IN_CART = "Product is already in cart."
MSG_EMPTY_CART = "There are no data in cart."
APP_VERSION = ""

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalog.json"), encoding="utf-8") as fh:
    CAT = json.load(fh)


def index(rows, key):
    return {r[key]: r for r in rows}


PRODUCTS = CAT["products"]
BY_UID = index(PRODUCTS, "OrderItemUniqueId")
BY_ORDER_UID = index(PRODUCTS, "OrderUniqueId")
CATS = index(CAT["categories"], "GrpGroupNo")
COLLS = index(CAT["collections"], "OrderCategoryId")
MQ = index(CAT["metal_qualities"], "QlyNo")
DQ = index(CAT["diamond_qualities"], "QlyNo")
DTONES = index(CAT["diamond_tones"], "ToneNo")
TONES = index(CAT["tones"], "toneNo")
SIZES = index(CAT["ring_sizes"], "CommonMasterId")
CURRENCIES = index(CAT["currencies"], "CurrencyNo")
METALS = {m["BaseMetalId"]: m["RawName"] for m in CAT["base_metals"]}
BASE_CURRENCY = next(c for c in CAT["currencies"] if c["BaseCurrency"])

# ---------------------------------------------------------------- small helpers

def now():
    return datetime.now().replace(microsecond=0)


def iso(t):
    return t.strftime("%Y-%m-%dT%H:%M:%S")


def dmy(t):
    return t.strftime("%d-%m-%Y")


def s(d, key):
    """Input value as stripped text ("" when missing or null)."""
    v = d.get(key)
    return "" if v is None else str(v).strip()


def num(d, key, default=0.0):
    try:
        return float(s(d, key))
    except ValueError:
        return default


def i(d, key, default=0):
    return int(num(d, key, default))


def tf(flag):
    return "true" if flag else "false"


def whole(x):
    """Round half up to a whole amount (round() would round half to even)."""
    return int(x + 0.5)


def money(x):
    return "%.2f" % x


def wt(x):
    return "%.3f" % x


def otp(to):
    """A new one-time code, sent to `to` out of band: printed here, in place of a text message or mail."""
    code = "%04d" % random.randint(0, 9999)
    print("OTP %s %s" % (to, code), flush=True)
    return code


def otp_matches(u, d):
    """The code that the user typed (`OTP`) is the one last sent; each code works once."""
    if not u["OTP"] or str(d.get("OTP") or "") != u["OTP"]:
        return False
    u["OTP"] = ""
    return True


def ok(data):
    return "111", data


def refuse(msg):
    return "333", msg


def fail(msg):
    return "222", msg


def no_data(msg):
    return "000", msg


def rows_or_none(rows, msg):
    return ok(rows) if rows else no_data(msg)


def without(rows, *keys):
    """Rows of catalog.json minus the keys only the server uses (rates, purity, size flag)."""
    return [{k: v for k, v in r.items() if k not in keys} for r in rows]


# ---------------------------------------------------------------- state (guarded by LOCK)

LOCK = threading.Lock()


class S:
    users = {}        # User_Id -> user dict (login row keys + Password, OTP)
    carts = {}        # owner -> [{"id", "uid", "qty", "sel", "date"}]  (a SALESMAN's basket too)
    wishes = {}       # owner -> [{"id", "uid", "sel", "date"}]
    likes = {}        # OrderItemUniqueId -> {owner: 1 like | -1 dislike}
    orders = []       # see make_order
    addresses = {}    # User_Id -> [row with the 7 Billing_* and 7 Shipping_* keys], newest first
    catalogs = {}     # CatalogNo -> {"CatalogNo", "CatalogTitle", "CreatedDate", "UserId", "items", "users"}
    feedback = []     # TestimonialClass rows + OrderUniqueId
    designs = []      # custom design requests (JSON + file name and size)
    notes = []        # notifications; "UserId" 0 = for everyone
    ids = itertools.count(1001)


def owner(d):
    """Cart / wishlist / like owner: a logged-in user by UserId, else a guest by WithOutLoginGuid."""
    uid = i(d, "UserId")
    return ("U", uid) if uid > 0 else ("G", s(d, "WithOutLoginGuid"))


def find_user(text):
    text = text.strip().lower()
    return next((u for u in S.users.values()
                 if text and text in (u["User_Email"].lower(), u["User_ContactNo"].lower())), None)


def user_row(u):
    row = {k: v for k, v in u.items() if k not in ("Password", "OTP")}
    row["UserCategoryId"] = u["USER_CategoryId"]
    return row


def is_salesman(uid):
    return S.users.get(uid, {}).get("User_Type") == "SALESMAN"


def find_row(store, rid):
    """(owner, row) of the cart or wishlist row with OrderWishlistId rid, or (None, None)."""
    for o, rows in store.items():
        for r in rows:
            if r["id"] == rid:
                return o, r
    return None, None


def in_cart(o, p):
    return next((r for r in S.carts.get(o, []) if r["uid"] == p["OrderItemUniqueId"]), None)


def in_wishlist(o, p):
    return next((r for r in S.wishes.get(o, []) if r["uid"] == p["OrderItemUniqueId"]), None)


def add_note(ntype, title, text, image, style="", grp=0, coll="", user=0, when=None):
    S.notes.append({
        "NotificationId": len(S.notes) + 1, "NotificationType": ntype, "NotificationTitle": title,
        "NotificationDescription": text, "CreatedDate": dmy(when or now()), "StyleCode": style,
        "GrpGroupName": CATS[grp]["GrpGroupName"] if grp else "", "GrpGroupNo": grp,
        "OrderCategoryId": coll, "OrderCategoryName": COLLS[coll]["OrderCategoryName"] if coll else "",
        "NotificationImage": image, "UserId": user})


# ---------------------------------------------------------------- products: selection, price, rows

def find_product(d):
    return BY_UID.get(s(d, "OrderItemUniqueId")) or BY_ORDER_UID.get(s(d, "OrderUniqueId"))


def sized(p):
    return CATS[p["GrpGroupNo"]]["HasSize"]


def default_sel(p):
    return {"mq": p["MetalQlyNo"], "dq": p["DiamondQlyNo"], "tone": p["ToneNo"],
            "dtone": 1 if p["DiaWt"] else 0, "size": 0}


def choose(p, d, base=None):
    """Selection from the input keys (0 or missing = keep); returns (selection, error)."""
    sel = dict(base or default_sel(p))
    for key, names, table in (("mq", ("MetalQlyNo",), MQ), ("dq", ("DiamondQlyNo",), DQ),
                              ("tone", ("ToneNo", "MetalToneNo"), TONES),
                              ("dtone", ("DiamondToneNo",), DTONES), ("size", ("ItemSizeId",), SIZES)):
        for name in names:
            v = i(d, name)
            if v > 0:
                if v not in table:
                    return None, "Please choose a valid option."
                sel[key] = v
    if not p["DiaWt"]:
        sel["dq"] = sel["dtone"] = 0
    if not sized(p):
        sel["size"] = 0
    return sel, None


def price(p, sel):
    """Amounts in the base currency, rounded to whole units: metal, diamond, stone, making, other, tax."""
    q = MQ[sel["mq"]]
    a = {"metal": whole(p["NetWt"] * q["Rate"]),
         "dia": whole(p["DiaWt"] * DQ[sel["dq"]]["Rate"]) if sel["dq"] else 0,
         "stone": p["StoneAmt"], "making": p["Making"], "other": p["Other"]}
    a["sub"] = sum(a.values())
    a["tax"] = whole(a["sub"] * CAT["tax"]["TaxPer"] / 100)
    a["mrp"] = a["sub"] + a["tax"]
    a["pure"] = round(p["NetWt"] * q["Purity"], 3)
    return a


def facts(p, sel):
    """Keys shared by the cart, wishlist and catalogue rows of one product with one selection."""
    cat, dq, size = CATS[p["GrpGroupNo"]], DQ.get(sel["dq"]), SIZES.get(sel["size"])
    return {
        "StyleCode": p["StyleCode"], "JewelCode": p["JewelCode"], "OrderUniqueId": p["OrderUniqueId"],
        "OrderItemUniqueId": p["OrderItemUniqueId"], "ImageName": p["Images"][0], "ImageExt": p["ImageExt"],
        "ImageSubFolder": p["ImageSubFolder"], "grpno": cat["GrpGroupNo"], "GrpName": cat["GrpGroupName"],
        "GrpPrefix": cat["GrpGroupPrefix"], "BaseMetalId": p["BaseMetalId"], "BaseStoneId": p["BaseStoneId"],
        "MetalRawNo": p["BaseMetalId"], "DiamondRawNo": p["BaseStoneId"], "StyleId": p["StyleId"],
        "DmndPsc": p["DiaPcs"], "DmndWt": p["DiaWt"], "StonePsc": p["StonePcs"], "StoneWt": int(p["StoneWt"]),
        "MetalQly": MQ[sel["mq"]]["QlyName"], "DiamondClarity": dq["QlyName"] if dq else "",
        "QlyName": dq["QlyName"] if dq else METALS[p["BaseMetalId"]],
        "RawName": METALS[p["BaseMetalId"]], "RawNo": p["BaseMetalId"], "ToneName": TONES[sel["tone"]]["toneName"],
        "ItemSizeId": sel["size"], "MaterialSize": size["CommonMasterName"] if size else "",
        "ItemType": item_type(p), "SubitmNo": "", "dm3dimage": "", "SpecialRemarks": "", "StampInstruction": "",
        "LabourChartId": 1, "RateChartId": 1, "OtherWt": 0, "OtherAmt": 0, "XWt": 0}


def item_type(p):
    return "readytoship" if p["InStock"] else "makeorder"


def product_row(p, o, n=0):
    """ProductListData (model/ProductClass.kt) for owner o, priced at the product's default selection."""
    sel, marks = default_sel(p), S.likes.get(p["OrderItemUniqueId"], {})
    a, cart, dq, tone = price(p, sel), in_cart(o, p), DQ.get(p["DiamondQlyNo"]), TONES[p["ToneNo"]]
    return {
        "BaseMetalId": p["BaseMetalId"], "BaseStoneId": p["BaseStoneId"], "DiamondQly": dq["QlyName"] if dq else "",
        "GrossWt": p["GrossWt"], "GrpName": CATS[p["GrpGroupNo"]]["GrpGroupName"], "grpno": p["GrpGroupNo"],
        "ImageName": p["Images"][0], "ImageExt": p["ImageExt"], "IsCart": tf(cart), "IsLatest": tf(p["IsNew"]),
        "IsLike": tf(marks.get(o) == 1), "IsDisLike": tf(marks.get(o) == -1), "IsWishlist": tf(in_wishlist(o, p)),
        "JewelCode": p["JewelCode"], "CartQty": cart["qty"] if cart else 1,
        "LikeCount": list(marks.values()).count(1), "DisLikeCount": list(marks.values()).count(-1),
        "MRP": a["mrp"], "MetalQly": MQ[sel["mq"]]["QlyName"], "NetWt": p["NetWt"],
        "OrderUniqueId": p["OrderUniqueId"], "OrderItemUniqueId": p["OrderItemUniqueId"],
        "ImageSubFolder": p["ImageSubFolder"], "LabourChartId": 1, "RateChartId": 1, "OrderItemType": item_type(p),
        "PureWt": a["pure"], "RowNumber": n, "StyleCode": p["StyleCode"], "ToneCode": tone["toneCode"],
        "ToneName": tone["toneName"], "ToneNo": p["ToneNo"], "TotDiaPc": p["DiaPcs"], "TotDiaWt": p["DiaWt"]}


def style_row(r, n, o, image_base=""):
    """CartListClass.Style (every key). image_base makes ImageName an absolute URL (salesman basket)."""
    p, sel, q = BY_UID[r["uid"]], r["sel"], r["qty"]
    a, dtone = price(p, sel), DTONES.get(sel["dtone"])
    row = facts(p, sel)
    row.update({
        "Srno": n, "OrderWishlistId": r["id"], "CartUniqueId": r["id"], "CartItemQty": q, "EntryDate": r["date"],
        "DmndPscWithQty": p["DiaPcs"] * q, "DmndWtWithQty": round(p["DiaWt"] * q, 3),
        "DmndAmt": a["dia"], "DmndAmtWithQty": a["dia"] * q,
        "MetalGrossWt": p["GrossWt"], "MetalGrossWtWithQty": round(p["GrossWt"] * q, 3),
        "MetalNetWt": p["NetWt"], "MetalNetWtWithQty": round(p["NetWt"] * q, 3),
        "MetalPureWt": a["pure"], "MetalPureWtWithQty": round(a["pure"] * q, 3),
        "MetalAmt": a["metal"], "MetalAmtWithQty": a["metal"] * q, "MrpPlusAmt": 0, "MrpPlusAmtWithQty": 0,
        "SizeNo": sel["size"], "CommonMasterId": str(sel["size"]) if sel["size"] else "",
        "MetalQlyNo": sel["mq"], "DiamondQlyNo": sel["dq"], "MetalToneNo": str(sel["tone"]),
        "DiamondToneNo": str(sel["dtone"]), "DiamondShapeNo": 1 if p["DiaWt"] else 0,
        "DiamondShapeName": p["DiaShape"], "DiamondToneName": dtone["ToneName"] if dtone else "",
        "StonePscWithQty": p["StonePcs"] * q, "StoneWtWithQty": int(p["StoneWt"]) * q,
        "StoneAmt": a["stone"], "StoneAmtWithQty": a["stone"] * q, "OtherWtWithQty": 0, "OtherAmtWithQty": 0,
        "XWtWithQty": 0, "XAmt": a["other"], "XAmtWithQty": a["other"] * q,
        "TotCPFAmt": a["making"], "TotCPFAmtWithQty": a["making"] * q, "MRP": a["mrp"], "MRPWithQty": a["mrp"] * q,
        "DiscountAmt": 0.0, "DiscountEnable": 0, "DiscountPer": 0, "MetalTone": sel["tone"],
        "MetalToneName": TONES[sel["tone"]]["toneName"], "DesignProductionInstruction": "", "Total": a["mrp"] * q,
        "JewelId": str(p["StyleId"]), "SetPriceReversePer": 0, "TaxAmout": a["tax"], "TaxPlusAmt": 0,
        "TaxAmoutWithQty": a["tax"] * q, "IsWishlist": bool(in_wishlist(o, p))})
    if image_base:
        row["ImageName"] = image_base + "images/product/" + p["Images"][0]
    return row


def wish_row(r, n, o):
    """WishListClass (every key)."""
    p, sel = BY_UID[r["uid"]], r["sel"]
    a, cart = price(p, sel), in_cart(o, p)
    row = facts(p, sel)
    row.update({
        "srno": n, "OrderWishlistId": r["id"], "CartUniqueId": "", "EntryDate": r["date"], "DmndAmt": a["dia"],
        "GrossWt": p["GrossWt"], "Netwt": p["NetWt"], "TotMtlAmt": a["metal"], "StoneAmt": a["stone"],
        "XAmt": a["other"], "TotCPFAmt": a["making"], "MRP": a["mrp"], "CartItemQty": cart["qty"] if cart else 0,
        "Total": a["mrp"], "JewelId": p["StyleId"], "ToneCode": TONES[sel["tone"]]["toneCode"],
        "StockTypeName": "In Stock" if p["InStock"] else "Make to Order", "MetalToneNo": sel["tone"],
        "DiscountAmt": 0, "DiscountPer": 0, "DiscountIsFix": False, "IsCart": bool(cart), "OrderWatchId": ""})
    return row


def jewel_detail(p, sel, o):
    """App_ProductDetail / App_SelectionDataChange object (model/ProductDetailsClass.kt)."""
    a, cat = price(p, sel), CATS[p["GrpGroupNo"]]
    dq, dtone, size = DQ.get(sel["dq"]), DTONES.get(sel["dtone"]), SIZES.get(sel["size"])
    jewel = {
        "OrderUniqueId": p["OrderUniqueId"], "OrderItemUniqueId": p["OrderItemUniqueId"], "StyleCode": p["StyleCode"],
        "JewelCode": p["JewelCode"], "GrpName": cat["GrpGroupName"], "MetalQly": MQ[sel["mq"]]["QlyName"],
        "DmndQly": dq["QlyName"] if dq else "", "MetalQlyNo": sel["mq"], "DiamondQlyNo": sel["dq"],
        "MetalToneNo": sel["tone"], "DiamondToneNo": sel["dtone"], "NetWt": p["NetWt"], "GrossWt": p["GrossWt"],
        "OrderWatchId": "", "BaseMetalId": p["BaseMetalId"], "BaseStoneId": p["BaseStoneId"], "RawNo": p["BaseMetalId"],
        "ProductSize": size["CommonMasterName"] if size else "", "ItemSizeId": sel["size"],
        "isWishList": bool(in_wishlist(o, p)), "MetalToneName": TONES[sel["tone"]]["toneName"],
        "DiamondToneName": dtone["ToneName"] if dtone else "", "RateChartId": 1, "LabourChartId": 1,
        "PureWt": a["pure"], "DmndPcs": p["DiaPcs"], "DmndWt": p["DiaWt"], "ColorStonePcs": p["StonePcs"],
        "ColorStoneWt": p["StoneWt"], "MRP": a["mrp"], "TotMtlAmt": a["metal"], "TotCDiaAmt": 0,
        "TotDiaAmt": a["dia"], "TotXchgAmt": a["other"], "TotCPFAmt": a["making"], "StoneMrp": a["stone"],
        "StyleId": p["StyleId"], "GrpGroupNo": cat["GrpGroupNo"], "OrderType": item_type(p),
        "MakeTypeName": "Ready to Ship" if p["InStock"] else "Make to Order", "GrpGroupName": cat["GrpGroupName"],
        "DiamondShapeName": p["DiaShape"], "TaxAmout": a["tax"], "CurrencyNo": BASE_CURRENCY["CurrencyNo"]}
    dia = bool(p["DiaWt"])
    return {
        "JewelDetails": [jewel],
        "Imagelist": [{"GrpName": cat["GrpGroupName"], "GrpNo": cat["GrpGroupNo"], "GrpPrefix": cat["GrpGroupPrefix"],
                       "ImageName": name + p["ImageExt"], "ImageSubFolder": p["ImageSubFolder"]} for name in p["Images"]],
        "MetalQly": without(CAT["metal_qualities"], "Rate", "Purity"),
        "DiamondQly": without(CAT["diamond_qualities"], "Rate") if dia else [],
        "MetalTone": [{"tonecode": t["toneCode"], "ToneName": t["toneName"], "ToneNo": t["toneNo"],
                       "SortOrderNo": t["sortOrderNo"]} for t in CAT["tones"]],
        "DiamondTone": CAT["diamond_tones"] if dia else [],
        "Size": [dict(z, GrpNo=cat["GrpGroupNo"], OrderType=item_type(p)) for z in CAT["ring_sizes"]] if sized(p) else [],
        "DiamondDetails": [{"GrossWt": p["DiaWt"], "itemid": p["StyleId"], "LabourChartId": 1, "NetWt": p["DiaWt"],
                            "Pcs": p["DiaPcs"], "QlyNo": sel["dq"], "QlyName": dq["QlyName"], "RateChartId": 1,
                            "RawNo": p["BaseStoneId"], "Shape": p["DiaShape"], "ShapeNo": 1, "SizeCode": "",
                            "SizeName": ""}] if dia else [],
        "StoneDetails": [{"StoneName": p["StoneName"], "StoneType": "Colour Stone", "StoneCode": p["StoneName"][:3].upper(),
                          "StoneNo": 1, "StonePcs": p["StonePcs"]}] if p["StonePcs"] else []}


# ---------------------------------------------------------------- product lists: context, filters, sorting

def of_type(ps, item_type_text):
    """OrderItemType / OrderTypeId "readytoship" keeps in-stock products; "makeorder" or "" keeps all."""
    return [p for p in ps if p["InStock"]] if item_type_text.lower() == "readytoship" else list(ps)


def in_group(p, no):
    return p["GrpGroupNo"] == no or p["NewArrivalGroup"] == no


def context(d):
    """Products of a list context (IsFrom, CategoryNo, CollectionNo, OrderCategoryId, OrderItemType, SearchText, CatalogNo); every given key narrows."""
    frm, cat_no, coll_no, coll_id = s(d, "IsFrom"), s(d, "CategoryNo"), s(d, "CollectionNo"), s(d, "OrderCategoryId")
    ps = PRODUCTS
    if frm == "IsFromBestSeller":
        ps = [p for p in ps if p["BestSeller"]]
    elif frm == "IsFromNewArrival":
        ps = [p for p in ps if p["IsNew"]]
    elif frm == "IsFromCatalog":
        catalog = S.catalogs.get(s(d, "CatalogNo"))
        ps = [BY_UID[it["uid"]] for it in catalog["items"]] if catalog else []
    if coll_id:  # collection grid: CollectionNo is then a category inside collection OrderCategoryId
        ps = [p for p in ps if p["OrderCategoryId"] == coll_id]
        if coll_no and coll_no != coll_id:
            ps = [p for p in ps if coll_no.isdigit() and in_group(p, int(coll_no))]
    elif coll_no:
        ps = [p for p in ps if p["OrderCategoryId"] == coll_no]
    if cat_no:
        ps = [p for p in ps if cat_no.isdigit() and in_group(p, int(cat_no))]
    text = s(d, "SearchText").lower()
    if text:
        ps = [p for p in ps if any(text in x.lower() for x in (
            p["StyleCode"], p["JewelCode"], p["Name"], CATS[p["GrpGroupNo"]]["GrpGroupName"],
            COLLS[p["OrderCategoryId"]]["OrderCategoryName"]))]
    return of_type(ps, s(d, "OrderItemType"))


FILTER_NAMES = {"Category": lambda p: CATS[p["GrpGroupNo"]]["GrpGroupName"], "SubCategory": lambda p: p["SubCategory"],
                "Collection": lambda p: COLLS[p["OrderCategoryId"]]["OrderCategoryName"],
                "MetalType": lambda p: p["MetalType"]}
FILTER_RANGES = {("FromPrice", "ToPrice"): lambda p: price(p, default_sel(p))["mrp"],
                 ("DiaWtFrom", "DiaWtTo"): lambda p: p["DiaWt"], ("GrossWtFrom", "GrossWtTo"): lambda p: p["GrossWt"]}


def filtered(ps, d):
    for key, name_of in FILTER_NAMES.items():
        wanted = {x.strip().lower() for x in s(d, key).split(",") if x.strip()}
        if wanted:
            ps = [p for p in ps if name_of(p).lower() in wanted]
    for (lo_key, hi_key), value_of in FILTER_RANGES.items():
        lo, hi = num(d, lo_key, -1), num(d, hi_key, -1)
        ps = [p for p in ps if (lo < 0 or value_of(p) >= lo) and (hi < 0 or value_of(p) <= hi)]
    return ps


def sorted_by(ps, sort_by):
    """1 newest first, 2 price low to high, 3 price high to low, 4 most liked."""
    keys = {2: lambda p: price(p, default_sel(p))["mrp"], 3: lambda p: -price(p, default_sel(p))["mrp"],
            4: lambda p: -list(S.likes.get(p["OrderItemUniqueId"], {}).values()).count(1)}
    return sorted(ps, key=lambda p: (keys.get(sort_by, lambda q: q["AddedDaysAgo"])(p), p["StyleCode"]))


def product_rows(ps, d):
    o = owner(d)
    return [product_row(p, o, n) for n, p in enumerate(ps, 1)]


def tab_row(c, coll_id, order_type):
    return {"GrpGroupNo": c["GrpGroupNo"], "GrpGroupName": c["GrpGroupName"], "GrpGroupPrefix": c["GrpGroupPrefix"],
            "ImageExt": c["ImageExt"], "OrderCategoryId": coll_id, "OrderType": order_type or "makeorder",
            "Category": str(c["GrpGroupNo"]), "CategoryGroup": c["GrpGroupName"]}


def categories_of(ps):
    return [c for c in CAT["categories"] if any(p["GrpGroupNo"] == c["GrpGroupNo"] for p in ps)]


# ---------------------------------------------------------------- orders

def make_order(uid, rows, currency, address, when, remarks="", approved=False):
    """Freeze the rows (cart-like {"uid","qty","sel"}) into an order in the chosen currency."""
    rate, style, totals = currency["Rate"], [], {"sub": 0.0, "grand": 0.0, "net": 0.0, "gross": 0.0, "pure": 0.0, "dia": 0.0}
    for n, r in enumerate(rows, 1):
        p, sel, q = BY_UID[r["uid"]], r["sel"], r["qty"]
        a, size, dq, dtone = price(p, sel), SIZES.get(sel["size"]), DQ.get(sel["dq"]), DTONES.get(sel["dtone"])
        style.append({
            "SrNo": n, "ImageName": p["Images"][0], "ImageSubFolder": p["ImageSubFolder"], "ImageExt": p["ImageExt"],
            "StyleCode": p["StyleCode"], "GrpName": CATS[p["GrpGroupNo"]]["GrpGroupName"], "WebMfgOrderItemQty": q,
            "JewelCode": p["JewelCode"], "DiaPCs": p["DiaPcs"] * q, "DiaWt": round(p["DiaWt"] * q, 3),
            "NetWt": round(p["NetWt"] * q, 3), "GrossWt": round(p["GrossWt"] * q, 3),
            "Total": round(a["mrp"] * q * rate, 2), "Size": size["CommonMasterName"] if size else "",
            "DmndQly": dq["QlyName"] if dq else "", "QlyName": MQ[sel["mq"]]["QlyName"],
            "ToneName": TONES[sel["tone"]]["toneName"], "DmndToneName": dtone["ToneName"] if dtone else "",
            "StonePCs": p["StonePcs"] * q, "StoneWt": int(p["StoneWt"]) * q, "CancelQty": 0})
        for key, value in (("sub", a["sub"] * rate), ("grand", a["mrp"] * rate), ("net", p["NetWt"]),
                           ("gross", p["GrossWt"]), ("pure", a["pure"]), ("dia", p["DiaWt"])):
            totals[key] += value * q
    number = sum(1 for o in S.orders if o["When"].year == when.year) + 1
    order = {
        "Web_UniqueOrderId": str(uuid.uuid4()), "Web_Order_No": "WEB/%d/%04d" % (when.year, number), "UserId": uid,
        "When": when, "OrderDate": dmy(when), "ApprovedStatus": "Approved" if approved else "Pending",
        "QTY": sum(r["qty"] for r in rows), "TOTAL": round(totals["grand"], 2), "Currency_Code": currency["CurrencyCode"],
        "CurrencyNo": currency["CurrencyNo"], "Remarks": remarks, "Address": address, "Style": style,
        "Dtnew": [{"SummaryGrandAmt": money(totals["grand"]), "SummaryTotal": money(totals["sub"]),
                   "GoldWeight": wt(totals["net"]), "GoldGrossWt": wt(totals["gross"]),
                   "GoldPureWt": wt(totals["pure"]), "DiamondNetWeight": wt(totals["dia"])}]}
    S.orders.append(order)
    book = S.addresses.setdefault(uid, [])
    if address in book:
        book.remove(address)
    book.insert(0, address)
    return order


def history_row(o):
    return {k: o[k] for k in ("Web_UniqueOrderId", "Web_Order_No", "OrderDate", "ApprovedStatus", "QTY", "TOTAL",
                              "Currency_Code")} | {"CancelQty": 0}


ADDRESS_FIELDS = ("FullName", "Email", "ContactNo", "Address", "City", "ZipCode", "State")

# ================================================================ endpoints the first commit calls


def app_login(d):
    u = find_user(s(d, "Username"))
    if not u:
        return refuse("This email id or contact no is not registered.")
    if u["Password"] != str(d.get("Password") or ""):
        return refuse("Incorrect password. Please try again.")
    if not u["User_IsActive"]:
        return refuse("Your account is not active.")
    return ok([user_row(u)])


def app_register(d):
    email, contact, password = s(d, "EmailId"), s(d, "ContactNo"), str(d.get("Password") or "")
    if not (email and contact and password):
        return refuse("Please enter email id, contact no and password.")
    if find_user(email):
        return refuse("This email id is already registered.")
    if find_user(contact):
        return refuse("This contact no is already registered.")
    first, _, last = s(d, "Name").partition(" ")
    uid = max(S.users) + 1
    S.users[uid] = u = {
        "User_Id": uid, "User_FirstName": first, "User_LastName": last.strip(), "User_Company": "",
        "User_ContactNo": contact, "User_Email": email, "User_Address": "", "User_ZipCode": "",
        "User_City": s(d, "City"), "User_State": "", "USER_CategoryId": "1", "User_Type": "USER",
        "User_IsVerified": False, "User_IsActive": True, "User_GUID": str(uuid.uuid4()), "IsShowPrice": "Yes",
        "Password": password, "OTP": otp(contact)}
    return ok([user_row(u)])


def app_verify_account(d):
    u = find_user(s(d, "EmailORContact"))
    if not u:
        return refuse("This email id or contact no is not registered.")
    if not otp_matches(u, d):
        return refuse("Please enter correct OTP.")
    u["User_IsVerified"] = True
    return ok("Your account is verified. Please log in.")


def app_resend_otp(d):
    u = find_user(s(d, "EmailOrContact"))
    if not u:
        return refuse("This email id or contact no is not registered.")
    u["OTP"] = otp(s(d, "EmailOrContact"))
    return ok("OTP sent.")


def app_forget_password(d):
    u = find_user(s(d, "EmailORContact"))
    if not u:
        return refuse("This email id or contact no is not registered.")
    u["OTP"] = otp(s(d, "EmailORContact"))
    return ok("OTP sent.")


def app_reset_password(d):
    u, password = find_user(s(d, "UserEmailOrContactNo")), str(d.get("Password") or "")
    if not u:
        return refuse("This email id or contact no is not registered.")
    if not password:
        return refuse("Please enter a new password.")
    if not otp_matches(u, d):
        return refuse("Please enter correct OTP.")
    u["Password"] = password
    return ok("Your Password Changed Successfully.")


def app_change_password(d):
    u, password = find_user(s(d, "Email")), str(d.get("Password") or "")
    if not u:
        return refuse("This email id is not registered.")
    if u["Password"] != str(d.get("OldPassword") or ""):
        return refuse("Old password is incorrect.")
    if not password:
        return refuse("Please enter a new password.")
    u["Password"] = password
    return ok("Your password is changed.")


def app_update_profile(d):
    u, email = S.users.get(i(d, "UserId")), s(d, "Email")
    if not u:
        return refuse("Please log in to update your profile.")
    other = find_user(email)
    if not email or (other and other is not u):
        return refuse("This email id is already registered." if email else "Please enter your email id.")
    u.update({"User_FirstName": s(d, "User_FirstName"), "User_LastName": s(d, "User_LastName"),
              "User_ContactNo": s(d, "ContactNo") or u["User_ContactNo"], "User_City": s(d, "City"), "User_Email": email})
    return ok("Your profile is updated.")


def app_banner(d):
    return ok([dict(b, GrpGroupName=CATS[b["GrpGroupNo"]]["GrpGroupName"] if b["GrpGroupNo"] else "",
                    OrderCategoryName=COLLS[b["OrderCategoryId"]]["OrderCategoryName"] if b["OrderCategoryId"] else "")
               for b in CAT["banners"]])


def new_arrivale(d):
    if "OrderTypeId" in d:  # shape B: the new-arrival groups that have products
        ps = of_type(PRODUCTS, s(d, "OrderTypeId"))
        return rows_or_none([g for g in CAT["new_arrival_groups"] if any(p["NewArrivalGroup"] == g["GrpGroupNo"] for p in ps)],
                            "No new arrivals found.")
    return ok(product_rows(sorted_by([p for p in PRODUCTS if p["IsNew"]], 1), d))


def app_get_home_image(d):
    return ok(CAT["home_images"])


def app_get_best_seller(d):
    return ok(product_rows(sorted_by([p for p in PRODUCTS if p["BestSeller"]], 1), d))


def app_get_testimonial(d):
    return ok(CAT["testimonials"])


def app_categories(d):
    return rows_or_none(without(categories_of(of_type(PRODUCTS, s(d, "OrderTypeId"))), "HasSize"), "No categories found.")


def app_collection_wise_category(d):
    coll = s(d, "OrderCategoryId")
    ps = [p for p in of_type(PRODUCTS, s(d, "OrderTypeId")) if p["OrderCategoryId"] == coll]
    return rows_or_none([{"GrpGroupNo": c["GrpGroupNo"], "GrpGroupName": c["GrpGroupName"], "ImageName": c["Category_Img"],
                          "OrderCategoryId": coll} for c in categories_of(ps)], "No categories found in this collection.")


def app_events(d):
    t = now()
    rows = []
    for e in CAT["events"]:
        hour, minute = map(int, e["Time"].split(":"))
        when = (t + timedelta(days=e["DaysFromToday"])).replace(hour=hour, minute=minute, second=0)
        rows.append((when, {"EventTitle": e["EventTitle"], "EventDate": iso(when), "EventDescription": e["EventDescription"],
                            "EventImage": [{"EventImage": name} for name in e["EventImage"]]}))
    rows.sort(key=lambda x: x[0])
    return ok({"FutureEvent": [r for when, r in rows if when >= t],
               "PastEvent": [r for when, r in reversed(rows) if when < t]})


def app_get_notification(d):
    uid = i(d, "UserId")
    rows = [{k: v for k, v in n.items() if k != "UserId"} for n in reversed(S.notes) if n["UserId"] in (0, uid)]
    return rows_or_none(rows, "There are no notifications.")


def app_custome_design(d):
    name, data = d.get("_file") or ("", b"")
    if not data:
        return refuse("Please choose a photo of your design.")
    if not s(d, "EmailId"):
        return refuse("Please enter your email id.")
    S.designs.append({"EmailId": s(d, "EmailId"), "DiamondColor": s(d, "DiamondColor"), "GoldKT": s(d, "GoldKT"),
                      "Comment": s(d, "Comment"), "FileName": name, "FileSize": len(data), "Date": iso(now())})
    return ok("Your design request is sent.")


def app_cart_summary(d):
    o = owner(d)
    rows = S.carts.get(o, [])
    if not rows:
        return refuse(MSG_EMPTY_CART)
    base = d["_base"] if is_salesman(i(d, "UserId")) else ""
    style = [style_row(r, n, o, base) for n, r in enumerate(rows, 1)]
    total = lambda key: sum(x[key] for x in style)
    dtnew = {"SummaryTotal": money(sum(price(BY_UID[r["uid"]], r["sel"])["sub"] * r["qty"] for r in rows)),
             "SummaryGrandAmt": money(total("Total")), "GoldWeight": wt(total("MetalNetWtWithQty")),
             "GoldGrossWt": wt(total("MetalGrossWtWithQty")), "GoldPureWt": wt(total("MetalPureWtWithQty")),
             "DiamondNetWeight": wt(total("DmndWtWithQty")), "CSWeight": wt(total("StoneWtWithQty")),
             "Qty": str(total("CartItemQty"))}
    return ok({"Style": style, "dtnew": [dtnew], "Dtnew": [dtnew]})  # CartFragment reads "dtnew", the model "Dtnew"


def app_cart_qty_update(d):
    _, row = find_row(S.carts, s(d, "OrderWishlistId"))
    qty = i(d, "Qty")
    if not row:
        return refuse("This product is not in your cart.")
    if not 1 <= qty <= 50:
        return refuse("Quantity must be between 1 and 50.")
    row["qty"] = qty
    return ok("Quantity updated.")


def app_remove_from_cart(d):
    o, row = find_row(S.carts, s(d, "OrderWishlistId"))
    if not row:
        return refuse("This product is not in your cart.")
    S.carts[o].remove(row)
    return ok("Product removed from cart.")


def app_place_order(d):
    uid = i(d, "UserId")
    if uid not in S.users:
        return refuse("Please log in to place an order.")
    if "Billing_FullName" not in d or "Shipping_FullName" not in d:
        return refuse("Please add billing and shipping address.")
    rows = S.carts.get(("U", uid), [])
    if not rows:
        return refuse(MSG_EMPTY_CART)
    address = {side + "_" + f: s(d, side + "_" + f) for side in ("Billing", "Shipping") for f in ADDRESS_FIELDS}
    currency = CURRENCIES.get(i(d, "CurrencyNo"), BASE_CURRENCY)
    order = make_order(uid, rows, currency, address, now(), s(d, "Remarks"))
    S.carts[("U", uid)] = []
    first = BY_UID[rows[0]["uid"]]
    add_note(0, "Order received", "Your order %s is waiting for approval." % order["Web_Order_No"],
             first["Images"][0] + first["ImageExt"], style=first["StyleCode"], user=uid)
    return ok("Your order is placed.")


def app_generate_catalog(d):
    uid, title = i(d, "UserId"), s(d, "CatalogTitle")
    if not is_salesman(uid):
        return refuse("Only a salesman can generate a catalogue.")
    if not title:
        return refuse("You have to give Catalogue Name!")
    rows = S.carts.get(("U", uid), [])
    if not rows:
        return refuse(MSG_EMPTY_CART)
    no = str(next(S.ids))
    S.catalogs[no] = {"CatalogNo": no, "CatalogTitle": title, "CreatedDate": dmy(now()), "UserId": uid,
                      "items": [{"uid": r["uid"], "sel": r["sel"]} for r in rows], "users": set()}
    S.carts[("U", uid)] = []
    return ok("Catalogue generated.")


def app_wishlist_summary(d):
    o = owner(d)
    return ok([wish_row(r, n, o) for n, r in enumerate(S.wishes.get(o, []), 1)])


def app_remove_from_wishlist(d):
    o, row = find_row(S.wishes, s(d, "OrderWishlistId"))
    if not row:
        return refuse("This product is not in your wishlist.")
    S.wishes[o].remove(row)
    return ok("Product removed from wishlist.")


def app_add_to_cart_from_wishlist(d):
    _, wish = find_row(S.wishes, s(d, "OrderWishlistId"))
    if not wish:
        return refuse("This product is not in your wishlist.")
    o, p = owner(d), BY_UID[wish["uid"]]
    if in_cart(o, p):
        return refuse(MSG_IN_CART)
    S.carts.setdefault(o, []).append({"id": str(next(S.ids)), "uid": wish["uid"], "qty": 1, "sel": dict(wish["sel"]),
                                      "date": iso(now())})
    return ok("Product added to Cart..")


def app_billing_shipping_address(d):
    return rows_or_none(S.addresses.get(i(d, "UserId"), []), "No saved address.")


def app_get_all_shipping_address(d):
    return rows_or_none(S.addresses.get(i(d, "UserId"), []), "No saved address.")


def app_order_history(d):
    mine = [o for o in reversed(S.orders) if o["UserId"] == i(d, "UserId")]
    return ok({"PendingOrders": [history_row(o) for o in mine if o["ApprovedStatus"] != "Approved"],
               "ApprovedOrder": [history_row(o) for o in mine if o["ApprovedStatus"] == "Approved"]})


def app_catalog_list(d):
    uid, kind = i(d, "UserId"), s(d, "User_Type").upper()
    if kind == "SALESMAN":
        mine = [c for c in S.catalogs.values() if c["UserId"] == uid]
    elif kind == "USER":
        mine = [c for c in S.catalogs.values() if uid in c["users"]]
    else:
        mine = []
    return ok([{"CatalogNo": c["CatalogNo"], "CatalogTitle": c["CatalogTitle"],
                "ImageName": BY_UID[c["items"][0]["uid"]]["Images"][0] + BY_UID[c["items"][0]["uid"]]["ImageExt"]}
               for c in mine])


def app_catalog_detail(d):
    c = S.catalogs.get(s(d, "CatalogNo"))
    if not c:
        return refuse("This catalogue does not exist.")
    rows = []
    for it in c["items"]:
        p = BY_UID[it["uid"]]
        row = {k: v for k, v in facts(p, it["sel"]).items() if k in (
            "StyleCode", "JewelCode", "grpno", "GrpName", "OrderUniqueId", "OrderItemUniqueId", "BaseMetalId",
            "BaseStoneId", "ImageName", "ImageExt")}
        rows.append(dict(row, MRP=price(p, it["sel"])["mrp"]))
    return ok(rows)


def app_catalog_data_for_catalog_assign(d):
    uid = i(d, "UserId")
    return ok([{k: c[k] for k in ("CatalogNo", "CatalogTitle", "CreatedDate")}
               for c in S.catalogs.values() if c["UserId"] == uid])


def app_delete_catalog_for_catalog_assign(d):
    if S.catalogs.pop(s(d, "CatalogNo"), None) is None:
        return refuse("This catalogue does not exist.")
    return ok("Catalogue deleted.")


def app_assign_user_list(d):
    return ok([{k: u[k] for k in ("User_Id", "User_FirstName", "User_LastName", "User_Email", "User_ContactNo")}
               for u in S.users.values() if u["User_Type"] == "USER"])


def app_assign_catalog_for_user(d):
    c = S.catalogs.get(s(d, "CatalogNo"))
    if not c:
        return refuse("This catalogue does not exist.")
    ids = {int(x) for x in s(d, "UserIds").split(",") if x.strip().isdigit()}
    users = [uid for uid in ids if S.users.get(uid, {}).get("User_Type") == "USER"]
    if not users:
        return refuse("Please select at least one user.")
    c["users"].update(users)
    return ok("Catalogue assigned to %d user(s)." % len(users))


# ================================================================ start-up calls and the calls of the added screens

def app_check_version(d):
    return ok([{"PackageVersion": APP_VERSION}]) if APP_VERSION else refuse("No update")


def app_software_configuration(d):
    return ok([CAT["config"]])


def app_metal_tone(d):
    return ok(CAT["tones"])


def app_cart_count(d):
    return ok({"CartCount": len(S.carts.get(owner(d), []))})


def app_wishlist_count(d):
    return ok({"WishlistCount": len(S.wishes.get(owner(d), []))})


def app_currency_list(d):
    return ok(without(CAT["currencies"], "Rate"))


def app_special_offers(d):
    def collection_row(c):
        images = c["Images"]
        return {"DesgGroupNo": int(c["OrderCategoryId"]), "DesgGroupName": c["OrderCategoryName"],
                "SortOrderNo": c["SortOrderNo"], "CollectionDesc": c["CollectionDesc"], "CollectionImg": images[0],
                "CollectionImg1": images[1], "CollectionImg2": images[2], "CollectionImg3": images[3],
                "CollectionWiseBannerImage": c["BannerImage"], "DesgGroupCode": c["DesgGroupCode"]}

    def offer_row(r, n):
        c = COLLS[r["OrderCategoryId"]]
        images = c["Images"]
        return {"Collection_Id": int(c["OrderCategoryId"]), "CollectionDesc": r["CollectionDesc"],
                "CollectionImg": r["CollectionImg"], "IsShow": "Yes", "CollectionImg1": images[1],
                "CollectionImg2": images[2], "CollectionImg3": images[3], "CollectionIcon": r["CollectionIcon"],
                "CollectionIcon1": r["CollectionIcon"], "Collection_SortNo": n,
                "OrderCategoryName": c["OrderCategoryName"], "CollectionWiseBannerImage": c["BannerImage"],
                "OrderCategoryId": c["OrderCategoryId"], "OrderCategoryName1": c["OrderCategoryName"],
                "OrderCategoryGroupId": c["OrderCategoryGroupId"]}

    offers = CAT["special_offers"]
    return ok({"Collection": [collection_row(c) for c in CAT["collections"]],
               "Sketch": [offer_row(r, n) for n, r in enumerate(offers["Sketch"], 1)],
               "SpecialOffer": [offer_row(r, n) for n, r in enumerate(offers["SpecialOffer"], 1)]})


def app_collection_list(d):
    return rows_or_none([{k: c[k] for k in ("OrderCategoryId", "OrderCategoryName", "OrderCategoryGroupId",
                                             "OrderCategoryTypeId", "SortOrderNo")} for c in CAT["collections"]],
                        "No collections found.")


def app_product_list(d):
    ps = sorted_by(filtered(context(d), d), i(d, "SortBy", 1))
    size = i(d, "PageSize") if i(d, "PageSize") > 0 else 10  # PageSize missing or 0: 10 a page
    start = (max(i(d, "PageNo", 1), 1) - 1) * size
    o = owner(d)
    return ok({"Count": [{"count": len(ps)}],
               "Data": [product_row(p, o, start + n) for n, p in enumerate(ps[start:start + size], 1)]})


def app_product_filter(d):
    ps = context(d)

    def names(key):
        return [{key: n} for n in sorted({FILTER_NAMES[key](p) for p in ps})]

    def span(value_of):
        values = [value_of(p) for p in ps] or [0]
        return min(values), max(values)

    (p_lo, p_hi), (d_lo, d_hi), (g_lo, g_hi) = (span(f) for f in FILTER_RANGES.values())
    return ok({"BaseDataUId": [{"BaseDataUId": str(uuid.uuid4())}], "Category": names("Category"),
               "SubCategory": names("SubCategory"), "Collection": names("Collection"), "MetalType": names("MetalType"),
               "MinMaxPrice": [{"MinPrice": p_lo, "MaxPrice": p_hi}],
               "MinMaxDiamondWt": [{"MinDiamondWt": d_lo, "MaxDiamondWt": d_hi}],
               "MinMaxGrossWt": [{"minGoldWt": g_lo, "maxGoldWt": g_hi}]})


def app_category_tab(d):
    kind = s(d, "OrderItemType")
    return rows_or_none([tab_row(c, "", kind) for c in categories_of(of_type(PRODUCTS, kind))], "No categories found.")


def app_collection_tab(d):
    coll, kind = s(d, "OrderCategoryId"), s(d, "OrderItemType")
    ps = [p for p in of_type(PRODUCTS, kind) if p["OrderCategoryId"] == coll]
    return rows_or_none([tab_row(c, coll, kind) for c in categories_of(ps)], "No categories found.")


def app_new_arrival_tab(d):
    flag = "BestSeller" if s(d, "IsFrom") == "IsFromBestSeller" else "IsNew"
    return rows_or_none([tab_row(c, "", "") for c in categories_of([p for p in PRODUCTS if p[flag]])],
                        "No categories found.")


def app_add_to_cart(d):
    p, o = find_product(d), owner(d)
    if not p:
        return refuse("This product is not available.")
    qty = i(d, "Qty", 1)
    if not 1 <= qty <= 50:
        return refuse("Quantity must be between 1 and 50.")
    cart, rid = S.carts.setdefault(o, []), s(d, "OrderWishlistId")
    row = next((r for r in cart if r["id"] == rid), None) if rid else None
    if rid and not row:
        return refuse("This product is not in your cart.")
    if not rid and in_cart(o, p):
        return refuse(MSG_IN_CART)
    sel, error = choose(p, d, row["sel"] if row else None)
    if error:
        return refuse(error)
    if row:
        row.update(uid=p["OrderItemUniqueId"], qty=qty, sel=sel)
    else:
        cart.append({"id": str(next(S.ids)), "uid": p["OrderItemUniqueId"], "qty": qty, "sel": sel, "date": iso(now())})
    return ok(product_row(p, o))


def app_add_to_wishlist(d):
    p, o = find_product(d), owner(d)
    if not p:
        return refuse("This product is not available.")
    row = in_wishlist(o, p)
    if row:
        S.wishes[o].remove(row)
    else:
        sel, error = choose(p, d)
        if error:
            return refuse(error)
        S.wishes.setdefault(o, []).append({"id": str(next(S.ids)), "uid": p["OrderItemUniqueId"], "sel": sel,
                                           "date": iso(now())})
    return ok(product_row(p, o))


def toggle_mark(d, mark):
    p, o = find_product(d), owner(d)
    if not p:
        return refuse("This product is not available.")
    marks = S.likes.setdefault(p["OrderItemUniqueId"], {})
    if marks.get(o) == mark:
        del marks[o]
    else:
        marks[o] = mark
    return ok(product_row(p, o))


def app_add_to_like(d):
    return toggle_mark(d, 1)


def app_add_to_dislike(d):
    return toggle_mark(d, -1)


def detail(d, changed):
    p, o = find_product(d), owner(d)
    if not p:
        return refuse("This product is not available.")
    rid = s(d, "OrderWishlistId")  # opened from a cart (or wishlist) row: that row's options are the selection
    row = next((r for r in S.carts.get(o, []) + S.wishes.get(o, [])
                if r["id"] == rid and r["uid"] == p["OrderItemUniqueId"]), None)
    sel, error = choose(p, d if changed else {}, row["sel"] if row else None)
    return refuse(error) if error else ok(jewel_detail(p, sel, o))


def app_product_detail(d):
    return detail(d, False)


def app_selection_data_change(d):
    return detail(d, True)


def neighbours(d, key):
    p = find_product(d)
    if not p:
        return refuse("This product is not available.")
    return rows_or_none(product_rows([q for q in PRODUCTS if q[key] == p[key] and q is not p], d), "No products found.")


def app_related_jewellery(d):
    return neighbours(d, "OrderCategoryId")


def app_similar_jewellery(d):
    return neighbours(d, "GrpGroupNo")


def app_get_feedback(d):
    uid = s(d, "OrderUniqueId")
    return rows_or_none([f for f in reversed(S.feedback) if f["OrderUniqueId"] == uid], "No reviews yet.")


def app_add_feedback(d):
    text, p = s(d, "Feedback"), BY_ORDER_UID.get(s(d, "OrderUniqueId"))
    if not text:
        return refuse("Please enter your Feedback.")
    if not p:
        return refuse("This product is not available.")
    u = S.users.get(i(d, "UserId"))
    S.feedback.append({
        "Testimonal_ID": len(S.feedback) + 1, "Testimonal_Content": text, "Submit_Date": dmy(now()),
        "User_Id": u["User_Id"] if u else 0,
        "User_FullName": (u["User_FirstName"] + " " + u["User_LastName"]).strip() if u else "Guest",
        "Is_Approve": True, "User_Email": u["User_Email"] if u else "", "User_ContactNo": u["User_ContactNo"] if u else "",
        "User_Address": u["User_City"] if u else "", "OrderUniqueId": p["OrderUniqueId"]})
    return ok("Thank you for your feedback.")


def app_order_detail(d):
    uid, oid = i(d, "UserId"), s(d, "OrderId")
    order = next((o for o in S.orders if o["Web_UniqueOrderId"] == oid and (uid <= 0 or o["UserId"] == uid)), None)
    if not order:
        return refuse("This order does not exist.")
    return ok({"Style": order["Style"], "Dtnew": order["Dtnew"]})


ROUTES = {
    # the first commit's screens
    "App_Login": app_login, "App_Register": app_register, "App_VerifyAccount": app_verify_account,
    "App_ResendOTP": app_resend_otp, "App_ForgetPassword": app_forget_password,
    "App_ResetPassword": app_reset_password, "App_ChangePassword": app_change_password,
    "App_UpdateProfile": app_update_profile, "App_Banner": app_banner, "NewArrivale": new_arrivale,
    "App_GetHomeImage": app_get_home_image, "App_GetBestSeller": app_get_best_seller,
    "App_GetTestimonial": app_get_testimonial, "App_Categories": app_categories,
    "App_CollectionWiseCategory": app_collection_wise_category, "App_EventsAndExhibition": app_events,
    "App_GetNotification": app_get_notification, "App_CustomeDesign": app_custome_design,
    "App_CartSummary": app_cart_summary, "App_CartQtyUpdate": app_cart_qty_update,
    "App_RemoveFromCart": app_remove_from_cart, "App_PlaceOrder": app_place_order,
    "App_GenerateCatalog": app_generate_catalog, "App_WishlistSummary": app_wishlist_summary,
    "App_RemoveFromWishlist": app_remove_from_wishlist, "App_AddToCart_FromWishlist": app_add_to_cart_from_wishlist,
    "App_Billing_ShippingAddress": app_billing_shipping_address,
    "App_GetAllShippingAddress": app_get_all_shipping_address, "App_OrderHistory": app_order_history,
    "App_CatalogList": app_catalog_list, "App_CatalogDetail": app_catalog_detail,
    "App_CatalogDataForCatalogAssign": app_catalog_data_for_catalog_assign,
    "App_DeleteCatalogForCatalogAssign": app_delete_catalog_for_catalog_assign,
    "App_AssignUserList": app_assign_user_list, "App_AssignCatalogForUser": app_assign_catalog_for_user,
    # start-up calls (App_CheckVersion/<package name> is matched by prefix)
    "App_CheckVersion": app_check_version, "App_SoftwareConfiguration": app_software_configuration,
    "App_MetalTone": app_metal_tone,
    # calls of the added screens (home hub, product list and detail, order detail)
    "App_CartCount": app_cart_count, "App_WishlistCount": app_wishlist_count,
    "App_CurrencyList": app_currency_list, "App_SpecialOffers": app_special_offers,
    "App_CollectionList": app_collection_list, "App_ProductList": app_product_list,
    "App_ProductFilter": app_product_filter, "App_CategoryTab": app_category_tab,
    "App_CollectionTab": app_collection_tab, "App_NewArrivalTab": app_new_arrival_tab,
    "App_AddToCart": app_add_to_cart, "App_AddToWishlist": app_add_to_wishlist, "App_AddToLike": app_add_to_like,
    "App_AddToDislike": app_add_to_dislike, "App_ProductDetail": app_product_detail,
    "App_SelectionDataChange": app_selection_data_change, "App_RelatedJewellery": app_related_jewellery,
    "App_SimilarJewellery": app_similar_jewellery, "App_GetFeedback": app_get_feedback,
    "App_AddFeedback": app_add_feedback, "App_OrderDetail": app_order_detail,
}
STATUS = {"111": "Success", "000": "No data", "222": "Error", "333": "Fail"}

# ---------------------------------------------------------------- seed state, images, HTTP


def seed():
    t = now()
    for u in CAT["users"]:
        S.users[u["User_Id"]] = dict(u, User_GUID=str(uuid.uuid4()), OTP="")
    for n in CAT["notifications"]:
        add_note(n["NotificationType"], n["NotificationTitle"], n["NotificationDescription"], n["NotificationImage"],
                 n["StyleCode"], n["GrpGroupNo"], n["OrderCategoryId"], when=t - timedelta(days=n["DaysAgo"]))
    for o in CAT["orders"]:
        rows = [{"uid": it["OrderItemUniqueId"], "qty": it["Qty"], "sel": default_sel(BY_UID[it["OrderItemUniqueId"]])}
                for it in o["Items"]]
        address = {side + "_" + f: o["Address"][f] for side in ("Billing", "Shipping") for f in ADDRESS_FIELDS}
        make_order(o["UserId"], rows, CURRENCIES[o["CurrencyNo"]], address, t - timedelta(days=o["DaysAgo"]),
                   o["Remarks"], o["Approved"])


PNGS = {}


def png(name):
    """A 32x32 PNG of one colour derived from the file name (cached)."""
    if name not in PNGS:
        r, g, b = (96 + c // 2 for c in hashlib.md5(name.encode("utf-8")).digest()[:3])
        raw = (b"\x00" + bytes((r, g, b)) * 32) * 32

        def chunk(kind, data):
            return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)

        PNGS[name] = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 32, 32, 8, 2, 0, 0, 0))
                      + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
    return PNGS[name]


def parse_multipart(content_type, body):
    """(text parts, first file part as (filename, bytes) or None)."""
    msg = BytesParser(policy=policy.HTTP).parsebytes(b"Content-Type: " + content_type.encode("latin-1") + b"\r\n\r\n" + body)
    texts, upload = [], None
    for part in msg.iter_parts():
        data = part.get_payload(decode=True) or b""
        if part.get_filename() is not None:
            upload = upload or (part.get_filename(), data)
        else:
            texts.append(data.decode("utf-8", "replace"))
    return texts, upload


class Handler(BaseHTTPRequestHandler):
    server_version = "JewelleryStub/1.0"

    def log_request(self, code="-", size="-"):  # quiet: errors are still logged
        pass

    def do_GET(self):
        self.route(send_body=True)

    do_POST = do_PUT = do_GET

    def do_HEAD(self):
        self.route(send_body=False)

    def route(self, send_body):
        url = urlsplit(self.path)
        path = unquote(url.path)
        if path.startswith("/images/"):
            with LOCK:
                image = png(path.rsplit("/", 1)[-1])
            return self.reply(200, "image/png", image, send_body)
        name = path[len("/api/"):] if path.startswith("/api/") else ""
        if name.startswith("App_CheckVersion/"):  # + the package name
            name = "App_CheckVersion"
        fn = ROUTES.get(name)
        if fn is None:
            return self.envelope(("222", "Unknown service: %s" % path), send_body, 404)
        try:
            d = self.read_input(url.query)
        except Exception as e:  # bad JSON, bad UTF-8, broken multipart
            return self.envelope(fail("Invalid input: %s" % e), send_body)
        if "UniqueAppKey" in d and s(d, "UniqueAppKey") not in APP_KEYS:
            return self.envelope(fail("Invalid UniqueAppKey."), send_body)
        d["_base"] = "http://%s/" % (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port)
        try:
            with LOCK:
                result = fn(d)
        except Exception:
            traceback.print_exc()
            result = fail("Something went wrong. Please try again.")
        self.envelope(result, send_body)

    def read_input(self, query):
        """JSON object from the data header, else the body (multipart: a text part), else the query."""
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length > 0 else b""
        header = self.headers.get("data") or ""
        try:
            header = header.encode("latin-1").decode("utf-8")
        except UnicodeError:
            pass
        upload = None
        content_type = self.headers.get("Content-Type") or ""
        if content_type.lower().startswith("multipart/"):
            texts, upload = parse_multipart(content_type, body)
            if not header.strip():
                header = next((t for t in texts if t.strip().startswith("{")), "")
            body = b""
        raw = header if header.strip() else body.decode("utf-8").strip()
        d = json.loads(raw) if raw else dict(parse_qsl(query))
        if not isinstance(d, dict):
            raise ValueError("a JSON object is expected")
        if upload:
            d["_file"] = upload
        return d

    def envelope(self, result, send_body, status=200):
        code, data = result
        payload = {"ResponseStatus": STATUS[code], "ResponseCode": code, "ResponseData": data}
        self.reply(status, "application/json; charset=utf-8", json.dumps(payload, ensure_ascii=False).encode("utf-8"),
                   send_body)

    def reply(self, status, content_type, data, send_body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if send_body:
            self.wfile.write(data)


def main():
    global APP_VERSION
    parser = argparse.ArgumentParser(description="Stand-in for the jewellery maker's REST API.")
    parser.add_argument("--port", type=int, default=8931)
    parser.add_argument("--app-version", default="", help="version App_CheckVersion reports (default: none, answers 333)")
    args = parser.parse_args()
    APP_VERSION = args.app_version
    seed()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("listening on http://127.0.0.1:%d/" % server.server_port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    sys.exit(main())
