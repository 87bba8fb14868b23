#!/usr/bin/env python3
"""Writes the game's data files (src/main/resources) from the readable sources in data/.

  data/strings.txt    main string table /0str.bin: "N: text" lines (\\n-free; ^ breaks a line)
  data/igp.txt        /IGP0.bin, same form
  data/names.txt      "team N: full | short | nick" and "player N: card name | full name" lines
                      -> strings[51] team table, strings[50] card names, /PlayernameA.bin
  data/scenes/*.txt   scene records -> strings[52]; labels in quotes are appended to the string table
  data/sprites.txt    sprite packs (flat placeholder art) and the font
  data/font.txt       glyph bitmaps of the fonts
  data/sounds.txt     tunes -> /sN.mid
Run from the repository root: python3 tools/mkdata.py
"""
import os, re, struct, sys, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
DATA = os.path.join(ROOT, 'data')
OUT = os.path.join(ROOT, 'src', 'main', 'resources')


def lines(name, rows=False):
    for raw in open(os.path.join(DATA, name), encoding='utf-8'):
        line = raw.rstrip('\n')
        if line.strip() and not re.match(r'\s*# ' if rows else r'\s*#(\s|$|[^0-9a-fA-F])', line):
            yield line


def write(name, data):
    with open(os.path.join(OUT, name.lstrip('/')), 'wb') as f:
        f.write(data)


def utf(s):
    b = s.encode('utf-8').replace(b'\x00', b'\xc0\x80')
    return struct.pack('>H', len(b)) + b


def table(entries):
    return struct.pack('>H', len(entries)) + b''.join(utf(e) for e in entries)


def numbered(name):
    t = {}
    for line in lines(name):
        n, _, text = line.partition(':')
        t[int(n)] = text[1:] if text.startswith(' ') else text
    return t


def pack(chunks):
    out, end = b'', 0
    for c in chunks:
        end += len(c)
        out += struct.pack('>i', end)
    return struct.pack('>H', len(chunks)) + out + b''.join(chunks)


# ---------------------------------------------------------------- sprites
def colour(s):
    v = int(s.lstrip('#'), 16)
    return v | 0xff000000 if len(s.lstrip('#')) <= 6 else v


class Sprite:
    def __init__(self, file):
        self.file, self.modules, self.frames, self.anims = file, [], {}, {}
        self.colours, self.chunks, self.extra = [0], [], []

    def index(self, c):
        if c not in self.colours:
            self.colours.append(c)
        return self.colours.index(c)

    def module(self, w, h, pixels):
        key = (w, h, tuple(pixels))
        for i, m in enumerate(self.modules):
            if m == key:
                return i
        self.modules.append(key)
        return len(self.modules) - 1

    def rect(self, w, h, fill, border=None):
        f, b = self.index(fill), self.index(border if border is not None else fill)
        return self.module(w, h, [b if x in (0, w - 1) or y in (0, h - 1) else f for y in range(h) for x in range(w)])

    def encode(self):
        out = struct.pack('>H', len(self.modules))
        for w, h, _ in self.modules:
            out += struct.pack('>HH', w, h)
        n = max(self.frames) + 1 if self.frames else 0
        out += struct.pack('>H', n)
        for i in range(n):
            parts = self.frames.get(i, [])
            out += struct.pack('>B', len(parts)) + b''.join(struct.pack('>HhhB', *p) for p in parts)
        n = max(list(self.anims) + list(self.frames) + [-1]) + 1
        out += struct.pack('>H', n)
        for i in range(n):
            steps = self.anims.get(i, [(i if i in self.frames else 0, 1, 0, 0, 0)])
            out += struct.pack('>B', len(steps)) + b''.join(struct.pack('>HBhhB', *s) for s in steps)
        out += palettes([self.colours] + [p + self.colours[len(p):] for p in self.extra])
        for w, h, px in self.modules:
            i = 0
            while i < len(px):
                run = 1
                while i + run < len(px) and px[i + run] == px[i] and run < 255:
                    run += 1
                out += struct.pack('>BB', run, px[i])
                i += run
        # palettes of further chunks are padded with the sprite's own colours
        return pack([out] + [palettes([p + self.colours[len(p):] for p in c]) for c in self.chunks])


def palettes(pals):
    n = max(len(p) for p in pals)
    out = struct.pack('>BB', len(pals), n)
    for p in pals:
        out += b''.join(struct.pack('>I', c & 0xffffffff) for c in list(p) + [0] * (n - len(p)))
    return out


CRESTS, TEAMS = [], {}


def textframe(sp, n, size, bg, fg, text, opts):
    fw, fh = (int(v) for v in size.split('x'))
    ax, ay = ANCHOR[opts.get('anchor', 'tl')]
    b, f = sp.index(colour(bg)), sp.index(colour(fg))
    px = [b] * (fw * fh)
    g = glyphs()
    cols = []
    for ch in text:
        rows = g.get(ord(ch) - 33) if 33 <= ord(ch) <= 122 else None
        cols += [None] * 4 if rows is None else [[r[x] == '#' for r in rows] for x in range(len(rows[0]))] + [None]
    x0, y0 = (fw - len(cols)) // 2, int(opts.get('y', (fh - 9) // 2 + 1))
    for x, col in enumerate(cols):
        for y in range(9):
            if col and col[y] and 0 <= x0 + x < fw and 0 <= y0 + y < fh:
                px[(y0 + y) * fw + x0 + x] = f
    if int(opts.get('mirror', 0)):
        px = [px[y * fw + fw - 1 - x] for y in range(fh) for x in range(fw)]
    sp.frames[n] = [(sp.module(fw, fh, px), int(fw * ax), int(fh * ay), 0)]


ANCHOR = {'tl': (0, 0), 'bl': (0, -1), 'c': (-.5, -.5), 'tc': (-.5, 0), 'bc': (-.5, -1), 'tr': (-1, 0), 'cl': (0, -.5), 'cr': (-1, -.5)}


def glyphs():
    g, cur = {}, None
    for line in lines('font.txt', True):
        if line.startswith('glyph'):
            cur = int(line.split()[1])
            g[cur] = []
        else:
            g[cur].append(line.strip())
    return g


def font(sp, scale, frames, space, first):
    g = glyphs()
    for fr in frames:
        rows = g.get(fr - frames[0] + first, ['.'])
        w = max(len(r) for r in rows)
        px = []
        for r in rows:
            for _ in range(scale):
                for x in range(w + space):
                    on = x < len(r) and r[x] == '#'
                    px += [1 if on else 0] * scale
        m = sp.module((w + space) * scale, len(rows) * scale, px)
        sp.frames[fr] = [(m, 0, 0, 0)]


def sprites(extra):
    out, sp, kits = {}, None, []
    for line in list(lines('sprites.txt')) + extra:
        w = line.split()
        if w[0] == 'sprite':
            sp = out.setdefault(int(w[1]), Sprite(w[2]))
        elif w[0] == 'colours':
            sp.colours = [0] + [colour(c) for c in w[1:]]
        elif w[0] == 'altpalettes':
            sp.extra += [[0] + [colour(c) for c in p.split(',')] for p in w[1:]]
        elif w[0] == 'kits':
            kits = [tuple(colour(c) for c in p.split(',')) for p in w[1:]]
        elif w[0] == 'player':
            player(sp, out.setdefault(int(w[1]), Sprite(w[2])), int(w[3]), kits)
        elif w[0] == 'palettes':
            sp.chunks.append([[0] + [colour(c) for c in p.split(',')] for p in w[1:]])
        elif w[0] == 'font':
            scale, a, b = int(w[1]), int(w[2]), int(w[3])
            opts = dict(o.split('=') for o in w[4:] if '=' in o)
            space = [int(o) for o in w[4:] if '=' not in o]
            font(sp, scale, range(a, b + 1), space[0] if space else 1, int(opts.get('from', a)))
        elif w[0] in ('frame', 'frames'):
            a, _, b = w[1].partition('..')
            size, fill = w[2], colour(w[3])
            opts = dict(o.split('=') for o in w[4:])
            fw, fh = (int(v) for v in size.split('x'))
            ax, ay = ANCHOR[opts.get('anchor', 'tl')]
            for i in range(int(a), int(b or a) + 1):
                shade = fill
                if 'step' in opts:
                    shade = fill + (i - int(a)) * int(opts['step'], 16)
                m = sp.rect(fw, fh, shade, colour(opts['border']) if 'border' in opts else None)
                frame = [(m, int(fw * ax), int(fh * ay), 0)]
                if i in sp.frames and sp.frames[i] != frame:
                    sys.exit('sprite %s frame %d defined twice differently' % (sp.file, i))
                sp.frames[i] = frame
        elif w[0] == 'textframe':
            # textframe N WxH BG FG [anchor=..] [y=..] [mirror=1] "TEXT": a plate with the text in the font
            opts = dict(o.split('=') for o in w[5:] if '=' in o and not o.startswith('"'))
            textframe(sp, int(w[1]), w[2], w[3], w[4], line[line.index('"') + 1:line.rindex('"')], opts)
        elif w[0] == 'compose':
            # compose N F:DX,DY ...: frame N made of the parts of frames F shifted by DX,DY
            parts = []
            for a in w[2:]:
                f, _, d = a.partition(':')
                dx, dy = (int(v) for v in (d or '0,0').split(','))
                parts += [(m, x + dx, y + dy, fl) for m, x, y, fl in sp.frames[int(f)]]
            sp.frames[int(w[1])] = parts
        elif w[0] == 'teamplates':
            # teamplates WxH: frames 2t (home, anchored right) and 2t+1 (mirrored for the away side), club nickname
            for t in range(19):
                h = int(w[1].split('x')[1])
                for k in (0, 1):
                    textframe(sp, 2 * t + k, w[1], CRESTS[t], 'FFFFFF', TEAMS[t][2],
                              {'anchor': 'tr', 'y': h - 11, 'mirror': k})
        elif w[0] == 'crests':
            CRESTS[:] = w[1:]
        elif w[0] == 'anim':
            steps = []
            for s in w[2:]:
                f, _, d = s.partition(':')
                steps.append((int(f), int(d or 1), 0, 0, 0))
            sp.anims[int(w[1])] = steps
        elif w[0] == 'anims':
            a, _, b = w[1].partition('..')
            for i in range(int(a), int(b) + 1):
                sp.anims[i] = [(i, 1, 0, 0, 0)]
    for sp in out.values():
        write(sp.file, sp.encode())
    return out


# A player body sprite (97 modules: 0 jersey, 1 legs, 2 shoes, 3 arm, 4 ball, 5 shadow, 6..95 ten blocks of
# nine heads, 96 spare) and its head sprite (the same modules 0..5, heads 6+h*9+k, two skin palettes; chunk 1
# two kit palettes per team, chunk 2 four palettes for modules 1..5: home light/dark skin, away light/dark skin).
# Poses are frames 0..17; animation N shows the poses of POSES[N]. Colour indices: 1 jersey, 2 trim, 3 skin,
# 4 shoes, 5 ball, 6 shadow, 7 hair.
PART = {'jersey': 0, 'legs': 1, 'shoes': 2, 'arm': 3, 'ball': 4, 'shadow': 5}
POSES = {0: [0], 1: [1], 2: [2, 3, 4, 5], 3: [6, 7, 8, 9], 4: [10], 5: [10, 11], 6: [10, 12], 7: [13], 8: [13, 1],
         9: [14], 10: [1], 46: [17, 13], 134: [13], 147: [10], 155: [11], 196: [1], 197: [1]}
POSES.update({a: [15, 0] for a in range(167, 172)})
POSES.update({a: [16] for a in range(172, 177)})
POSES.update({178: [0], 179: [15], 180: [14], 181: [1]})


def player(body, head, tall, kits):
    legs, torso = 12 + tall, 14 + tall
    for sp in (body, head):
        sp.colours = [0, 0xffc8102e, 0xffffffff, 0xffe0ac80, 0xff202020, 0xfff07800, 0x60000000, 0xff402010]
        for size, c in ((('jersey', 12, torso), 1), (('legs', 10, legs), 3), (('shoes', 12, 3), 4), (('arm', 3, 11), 3),
                        (('ball', 7, 7), 5), (('shadow', 16, 4), 6)):
            name, w, h = size
            px = [c] * (w * h)
            if name == 'jersey':
                px = [2 if y == 0 or x in (0, w - 1) else 1 for y in range(h) for x in range(w)]
            sp.modules.append((w, h, tuple(px)))
        for hd in range(10):
            for k in range(9):
                hair = 7 if hd % 3 else 4
                px = [hair if y < 2 + (hd % 2) else 3 for y in range(10) for x in range(10)]
                if k in (1, 2):
                    px = [0 if (x < 2 if k == 1 else x > 7) else v for i, v in enumerate(px) for x in [i % 10]]
                sp.modules.append((10, 10, tuple(px)))
        sp.modules.append((1, 1, (0,)))
    head.extra = [[0, 0xffc8102e, 0xffffffff, 0xff8a5a3c, 0xff202020, 0xfff07800, 0x60000000, 0xff101010]]
    head.chunks.append([[0, k1, k2] for k1, k2 in kits])
    head.chunks.append([[0, 0, 0, sk, sh] for sk, sh in ((0xffe0ac80, 0xff202020), (0xff8a5a3c, 0xff202020),
                                                         (0xffe0ac80, 0xfff0f0f0), (0xff8a5a3c, 0xfff0f0f0))])
    top = -(3 + legs + torso)
    # pose: (arm dy left, arm dy right, arm dx, legs spread, jump, head pose, ball (dx, dy) or None, tilt)
    poses = [(0, 0, 0, 0, 0, 0, None), (0, 0, 0, 0, 0, 0, (8, -20)), (0, 2, 1, 2, 0, 0, None), (2, 0, 1, 0, 0, 0, None),
             (0, 2, -1, 2, 0, 0, None), (2, 0, -1, 0, 0, 0, None), (0, 2, 1, 2, 0, 0, (9, -8)), (2, 0, 1, 0, 0, 0, (9, -14)),
             (0, 2, -1, 2, 0, 0, (9, -8)), (2, 0, -1, 0, 0, 0, (9, -14)), (-12, -12, 0, 0, 6, 0, None),
             (-14, -14, 0, 0, 8, 1, (2, top - 18)), (-16, -16, 4, 0, 14, 1, (8, top - 14)), (-6, -6, 6, 0, 0, 1, (12, -24)),
             (-4, -4, 5, 3, 0, 0, None), (-14, -14, 0, 0, 4, 0, None), (2, 2, 0, 0, 0, 2, None), (-8, -8, 3, 3, 0, 1, (6, top))]
    for sp in (body, head):
        for i, (al, ar, adx, spread, jump, hp, ball) in enumerate(poses):
            y = -jump
            parts = [(5, -8, -2, 0), (2, -6, y - 3, 0), (1, -5 + spread, y - 3 - legs, 0), (0, -6, y + top + 10, 0),
                     (3, -9 - adx, y + top + 11 + al, 0), (3, 6 + adx, y + top + 11 + ar, 0), (6 + hp, -5, y + top, 0)]
            if ball:
                parts.append((4, ball[0], y + ball[1], 0))
            sp.frames[i] = parts
        for a in range(200):
            seq = POSES.get(a, [0])
            sp.anims[a] = [(f, 4, 0, 0, 0) for f in seq]


# A court: tile map (45 x 26 tiles of 16 px) and its two tilesets, cut from a picture of the arena.
def indexed_png(w, h, rows, pals):
    raw = b''.join(b'\x00' + bytes(r) for r in rows)

    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    header = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
    body = chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    plte = [chunk(b'PLTE', b''.join(struct.pack('>I', c)[1:] for c in p)) for p in pals]
    return struct.pack('<HHH', len(header), len(body), len(plte[0])) + header + body + b'\x00\x00' + b''.join(plte)


def tileset(tiles, pals):
    cols = 16
    rows = (len(tiles) + cols - 1) // cols
    pic = [[0] * (cols * 16) for _ in range(rows * 16)]
    for i, t in enumerate(tiles):
        for y in range(16):
            for x in range(16):
                pic[(i // cols) * 16 + y][(i % cols) * 16 + x] = t[y * 16 + x]
    return indexed_png(cols * 16, rows * 16, pic, pals)


def court(n, floor, plank, line, paint, apron, crowd):
    W, H = 720, 416
    pic = [[1] * W for _ in range(H)]
    for y in range(H):
        for x in range(W):
            if y < 144:
                pic[y][x] = (1 + ((x // 4 + (y // 8) * 3) % 5)) if (y % 8) < 6 else 6
            elif y < 168 or y >= 352:
                pic[y][x] = 5
            else:
                c = 1 if (y // 6) % 2 else 2
                for hx in (86, 633):
                    if abs(x - hx) < 60 and abs(y - 260) < 26:
                        c = 4
                if ((x - 360) ** 2) * 1.0 + ((y - 260) * 1.6) ** 2 < 30 ** 2:
                    c = 4
                for hx in (86, 633):
                    d = ((x - hx) ** 2 + ((y - 260) * 1.6) ** 2) ** .5
                    if 148 < d < 151 and ((x > hx) == (hx < 360)):
                        c = 3
                if y in (168, 169, 350, 351) or x in (24, 25, 694, 695, 359, 360) or (
                        abs(x - (146 if x < 360 else 573)) < 2 and abs(y - 260) < 26):
                    c = 3
                if 25 < x < 694 and 169 < y < 350 or y in (168, 169, 350, 351) or x in (24, 25, 694, 695):
                    pic[y][x] = c
                else:
                    pic[y][x] = 5
    floors = [[0, floor, plank, line, paint, apron]]
    stands = [[0] + list(p) + [0xff181818] for p in crowd]
    prim, sec, cells = [], [], b''
    for ty in range(H // 16):
        for tx in range(W // 16):
            t = tuple(pic[ty * 16 + y][tx * 16 + x] for y in range(16) for x in range(16))
            pool, flag = (sec, 0x20) if ty < 9 else (prim, 0)
            if t not in pool:
                pool.append(t)
            i = pool.index(t)
            cells += bytes([flag | (i >> 8), i & 0xff])
    write('/court%da.bin' % n, tileset(prim, floors))
    write('/court%db.bin' % n, tileset(sec, stands))
    write('/map%d.bin' % n, pack([struct.pack('>HH', W // 16, H // 16) + cells]))


def courts():
    for line in lines('courts.txt'):
        w = line.split()
        c = [colour(v) & 0xffffff for v in w[1:6]]
        crowd = [[colour(v) for v in p.split(',')] for p in w[6:]]
        court(int(w[0]), *c, crowd)


def card_data():
    players, teams = {}, {}
    for line in lines('cards.txt'):
        n, _, v = line.partition(':')
        players[int(n)] = [int(x) for x in v.split()]
    for t in range(28):
        starters = [players[t * 10 + i] for i in range(5) if t * 10 + i in players]
        teams[t] = [0] * 12 + [sum(p[5 + k] for p in starters) // max(1, len(starters)) for k in range(7)]
    write(strings_file[10], pack([b''.join(struct.pack('>19b', *teams[t]) for t in range(19))]))
    write(strings_file[11], pack([b''.join(struct.pack('>14b', *players.get(i, [0] * 14)) for i in range(max(players) + 1))]))


# ---------------------------------------------------------------- scenes
TYPES_FRAME = {20: 4, 21: 6, 26: 11, 27: 12, 28: 13, 15: 14}
TYPES_ANIM = {20: 5, 21: 8, 22: 7, 19: 9, 25: 10, 27: 15, 32: 16, 30: 18, 28: 13}
ALIGN = {'left': 0, 'center': 1, 'right': 2}


def scenes(strings, first_free):
    records, decl = {}, []
    labels = {}
    for name in sorted(os.listdir(os.path.join(DATA, 'scenes'))):
        rec = None
        for line in lines('scenes/' + name):
            w = re.findall(r'"[^"]*"|\S+', line.split(' #')[0])
            if not w:
                continue
            if w[0] == 'record':
                rec = records.setdefault(int(w[1]), {'items': 1, 'objs': []})
                continue
            if w[0] == 'items':
                rec['items'] = int(w[1])
                continue
            if w[0] == 'sprite':
                decl.append(' '.join(['frame'] + w[3:]) if w[2] == 'frame' else ' '.join(w[2:]))
                decl.insert(len(decl) - 1, 'sprite %s -' % w[1])
                continue
            kind, args = w[0], [a for a in w[1:] if '=' not in a and a not in ('hidden', 'scroll', 'once')]
            opts = dict(a.split('=', 1) for a in w[1:] if '=' in a)
            flags = (16 if 'hidden' in w else 0) | (8 if 'scroll' in w else 0) | (32 if 'once' in w else 0)
            item = b''
            if 'item' in opts:
                flags |= 4
                item = struct.pack('>bxxxx', int(opts['item']))

            def num(a):
                return int(a, 16) if a.startswith('#') else int(a)
            if kind == 'line':
                x, y, c, dx, dy = args
                body = struct.pack('>hhihh', num(x), num(y), colour(c) & 0xffffff, num(dx), num(dy))
                t, s = 0, 0
            elif kind == 'box':
                x, y, bw, bh = (num(a) for a in args[:4])
                fill = colour(opts['fill']) & 0xffffff if 'fill' in opts else -1
                border = colour(opts['border']) & 0xffffff if 'border' in opts else -1
                steps = int(opts.get('steps', 0))
                body = struct.pack('>hhiihhBb', x, y, fill, border, bw, bh, int(opts.get('style', 8)), steps)
                if steps > 0:
                    fx, fy = opts['from'].split(',')
                    body += struct.pack('>hh', int(fx), int(fy))
                t, s = 1, 0
            elif kind == 'text':
                x, y = num(args[0]), num(args[1])
                label = args[2] if len(args) > 2 else None
                if 'id' in opts:
                    tid = int(opts['id'])
                elif label is not None:
                    text = label[1:-1]
                    if text not in labels:
                        labels[text] = first_free + len(labels)
                        strings[labels[text]] = text
                    tid = labels[text]
                else:
                    tid = -1
                body = struct.pack('>hhBhhBB', x, y, int(opts.get('color', 0)), tid, int(opts.get('width', 240)),
                                   int(opts.get('lh', 13)), ALIGN[opts.get('align', 'left')])
                t, s = {'0': 2, '1': 3}[opts.get('font', '1')], 0
            elif kind in ('frame', 'anim'):
                slot, x, y, idx = (num(a) for a in args[:4])
                t = int(opts['type']) if 'type' in opts else (TYPES_FRAME if kind == 'frame' else TYPES_ANIM)[slot]
                body = struct.pack('>hhb', x, y, int(opts.get('pal', 0)))
                s = idx
            else:
                sys.exit('%s: unknown object %s' % (name, line))
            obj = struct.pack('>bbB', t, s, flags) + item + body
            rec['objs'].append(struct.pack('>B', len(obj)) + obj)
    data, ends = b'', []
    for r in range(50):
        rec = records.get(r, {'items': 1, 'objs': []})
        data += struct.pack('>bB', rec['items'] - 1, len(rec['objs'])) + b''.join(rec['objs'])
        ends.append(len(data))
    return struct.pack('>H', len(data) + 100) + b''.join(struct.pack('>H', e) for e in ends) + data, decl


# ---------------------------------------------------------------- images and sounds
def png(w, h, rows):
    raw = b''.join(b'\x00' + bytes(r) for r in rows)

    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')


def flat(w, h, rgb):
    c = colour(rgb)
    return png(w, h, [[(c >> 16) & 255, (c >> 8) & 255, c & 255] * w] * h)


def midi(notes, tempo):
    track = b'\x00\xff\x51\x03' + struct.pack('>I', tempo)[1:] + b'\x00\xc0\x00'
    for n in notes:
        key, _, length = n.partition(':')
        ticks = int(length or 1) * 24

        def var(v):
            b = bytes([v & 0x7f])
            v >>= 7
            while v:
                b = bytes([0x80 | (v & 0x7f)]) + b
                v >>= 7
            return b
        if key == 'r':
            track += var(ticks) + b'\x80\x3c\x00'
        else:
            track += b'\x00\x90' + bytes([int(key), 100]) + var(ticks) + b'\x80' + bytes([int(key), 0])
    track += b'\x00\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track


def main():
    os.makedirs(OUT, exist_ok=True)
    strings = numbered('strings.txt')
    first_free = max(strings) + 1
    global strings_file
    strings_file = strings
    scene, decl = scenes(strings, first_free)
    write(strings[52], scene)
    write('/0str.bin', table([strings.get(i, '') for i in range(max(strings) + 1)]))
    igp = numbered('igp.txt')
    write('/IGP0.bin', table([igp.get(i, '') for i in range(max(igp) + 1)]))
    teams, cards, full = {}, {}, {}
    for line in lines('names.txt'):
        kind, _, rest = line.partition(' ')
        n, _, names = rest.partition(':')
        parts = [p.strip() for p in names.split('|')]
        if kind == 'team':
            teams[int(n)] = parts
        else:
            cards[int(n)], full[int(n)] = parts
    write(strings[51], table([s for t in range(max(teams) + 1) for s in teams.get(t, ['', '', ''])]))
    write(strings[50], table([cards.get(i, '') for i in range(max(cards) + 1)]))
    write('/PlayernameA.bin', table([full.get(i, '') for i in range(max(full) + 1)]))
    TEAMS.update(teams)
    sprites(decl)
    courts()
    card_data()
    for line in lines('sounds.txt'):
        w = line.split()
        write('/s%s.mid' % w[0], midi(w[2:], int(w[1])))
    for line in lines('images.txt'):
        name, size, rgb = line.split()
        w, h = (int(v) for v in size.split('x'))
        write(name, flat(w, h, rgb))


if __name__ == '__main__':
    main()
