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
        self.colours, self.chunks = [0], []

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
        n = max(self.anims) + 1 if self.anims else 0
        out += struct.pack('>H', n)
        for i in range(n):
            steps = self.anims.get(i, [(i if i in self.frames else 0, 1, 0, 0, 0)])
            out += struct.pack('>B', len(steps)) + b''.join(struct.pack('>HBhhB', *s) for s in steps)
        out += palettes([self.colours])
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


ANCHOR = {'tl': (0, 0), 'c': (-.5, -.5), 'tc': (-.5, 0), 'bc': (-.5, -1), 'tr': (-1, 0), 'cl': (0, -.5), 'cr': (-1, -.5)}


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
    out, sp = {}, None
    for line in list(lines('sprites.txt')) + extra:
        w = line.split()
        if w[0] == 'sprite':
            sp = out.setdefault(int(w[1]), Sprite(w[2]))
        elif w[0] == 'colours':
            sp.colours = [0] + [colour(c) for c in w[1:]]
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
    sprites(decl)
    for line in lines('sounds.txt'):
        w = line.split()
        write('/s%s.mid' % w[0], midi(w[2:], int(w[1])))
    for line in lines('images.txt'):
        name, size, rgb = line.split()
        w, h = (int(v) for v in size.split('x'))
        write(name, flat(w, h, rgb))


if __name__ == '__main__':
    main()
